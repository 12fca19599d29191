package com.android.stickerview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

/** A sticker showing a drawable at its own size, with an opacity and an optional tint. */
public class DrawableSticker extends Sticker {
    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable.mutate();
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
    }

    /** 0 (invisible) to 255 (opaque). */
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    /** Paints the shape in one colour; a fully transparent colour gives the original colours back. */
    public void setColor(int color) {
        drawable.setColorFilter(Color.alpha(color) == 0 ? null : new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
    }
}

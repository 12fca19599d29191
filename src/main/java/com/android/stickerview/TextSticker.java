package com.android.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A sticker showing text in a fixed box over an optional background drawable. resizeText() picks
 * the largest text size from the maximum down to the minimum at which the wrapped text fits the box;
 * it runs again at the next draw after a change of text, size, typeface or alignment.
 */
public class TextSticker extends Sticker {
    /**
     * The box size in the sticker's own units. The matrix sets its size on screen.
     */
    private static final int WIDTH = 800;
    private static final int HEIGHT = 400;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Drawable drawable;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private int textColor = Color.BLACK;
    private int strokeColor;
    private boolean twoColor;
    private int alpha = 255;
    private float shadowRadius, shadowDx, shadowDy;
    private int shadowColor;
    private float maxTextSize = 100;
    private float minTextSize = 20;
    private StaticLayout layout;

    public TextSticker(Context context) {
    }

    @Override
    public int getWidth() {
        return WIDTH;
    }

    @Override
    public int getHeight() {
        return HEIGHT;
    }

    /** The background, stretched over the box. */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setText(String text) {
        this.text = text;
        layout = null;
    }

    public String getText() {
        return text;
    }

    /** One colour: the text is filled with color. */
    public void setTextColor(int color) {
        textColor = color;
        twoColor = false;
    }

    /** Two colours: the text is filled with color and outlined with strokeColor. */
    public void setTextColor(int color, int strokeColor) {
        textColor = color;
        this.strokeColor = strokeColor;
        twoColor = true;
    }

    /** 0 (invisible) to 255 (opaque), kept across colour changes. */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /** A radius of 0 draws no shadow. */
    public void setShadowLayer(float radius, float dx, float dy, int color) {
        shadowRadius = radius;
        shadowDx = dx;
        shadowDy = dy;
        shadowColor = color;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        layout = null;
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        layout = null;
    }

    public void setMaxTextSize(float size) {
        maxTextSize = size;
        layout = null;
    }

    public void setMinTextSize(float size) {
        minTextSize = size;
        layout = null;
    }

    /** The size resizeText() chose. */
    public float getTextSize() {
        return paint.getTextSize();
    }

    public void resizeText() {
        float size = maxTextSize;
        buildLayout(size);
        // Steps down 2 at a time and never below the minimum: 100, 98, ..., 20 is at most 41
        // layouts. It stops at the minimum even if the text is still taller than the box.
        while (size > minTextSize && layout.getHeight() > HEIGHT) {
            size = Math.max(size - 2, minTextSize);
            buildLayout(size);
        }
    }

    private void buildLayout(float size) {
        // Never below 1, even with a minimum of 0 or less.
        paint.setTextSize(Math.max(size, 1));
        // Wraps at the box width, with a line spacing of 1, no extra spacing and no padding.
        layout = new StaticLayout(text, paint, WIDTH, alignment, 1f, 0f, false);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (drawable != null) {
            drawable.setBounds(0, 0, WIDTH, HEIGHT);
            drawable.draw(canvas);
        }
        // Every setter that changes the fit clears the layout, so the text is fitted again here on
        // the next draw.
        if (layout == null) {
            resizeText();
        }
        // Centres the text vertically: a 200-high layout in the 400 box moves down 100.
        canvas.translate(0, (HEIGHT - layout.getHeight()) / 2f);
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        if (twoColor) {
            // The outline is drawn first, so the fill covers its inner half. Its width is the size
            // / 8, so 10 at size 80.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(paint.getTextSize() / 8);
            paint.setColor(strokeColor);
            // setColor also replaces the alpha, so alpha is set again after each colour.
            paint.setAlpha(alpha);
            layout.draw(canvas);
            // Only the outline pass casts the shadow, so the fill casts none onto the outline.
            paint.clearShadowLayer();
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setAlpha(alpha);
        layout.draw(canvas);
    }
}

package com.android.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its stickers in the order added. One finger on the selected sticker drags it, two fingers
 * scale and rotate it, and the delete icon at its top-left corner removes it. A locked view ignores
 * touches and draws no border or icon, so it can be captured as it is.
 */
public class StickerView extends View {
    /**
     * Gesture modes. DRAG needs the first finger down on the selected sticker. ZOOM needs a second
     * finger during a DRAG. ICON is a down on the delete icon. Every gesture starts at NONE.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2, ICON = 3;

    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        /** Asked when a finger goes down, with the sticker under it or null: true lets the touch select it. */
        boolean canTouchSticker(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        /** The finger that went down on the sticker is lifted. */
        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomStarted(Sticker sticker);

        /** Not fired: this view has no flip icon. */
        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    /**
     * The selected sticker, drawn with the border and delete icon; drags, zooms and deletes act on
     * it. Null when none is selected.
     */
    private Sticker handlingSticker;
    private OnStickerOperationListener listener;
    private boolean locked, constrained, showIcons;
    private final boolean showBorder = true;
    private float iconRadius;
    private int mode = NONE;
    /**
     * Where the first finger went down, and the two-finger distance, angle and midpoint when a
     * zoom began.
     */
    private float downX, downY, startDistance, startAngle, midX, midY;
    /**
     * The sticker's matrix when the drag or zoom began. Each move rebuilds from it, so rounding
     * does not build up across moves.
     */
    private final Matrix downMatrix = new Matrix();
    /** The sticker the current gesture's finger went down on, or null. */
    private Sticker gestureSticker;
    /**
     * The last tapped sticker and the event time of that tap, for spotting a double tap.
     */
    private Sticker lastClicked;
    private long lastClickTime;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 1.5f);
        borderPaint.setColor(Color.WHITE);
        configureIcons();
    }

    /** Sets up the delete icon, a red circle with a white X, and shows it. */
    public void configureIcons() {
        iconRadius = getResources().getDisplayMetrics().density * 12;
        iconPaint.setStrokeWidth(iconRadius / 5);
        showIcons = true;
        invalidate();
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public boolean isLocked() {
        return locked;
    }

    /** Read back by isConstrained; the editor keeps it false, so drags are not limited. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public boolean isConstrained() {
        return constrained;
    }

    public void setShowIcons(boolean showIcons) {
        this.showIcons = showIcons;
        invalidate();
    }

    public boolean isShowIcons() {
        return showIcons;
    }

    public boolean isShowBorder() {
        return showBorder;
    }

    /** Adds and selects the sticker, scaled to half the view and centred on it. */
    public void addSticker(Sticker sticker) {
        // Before the first layout the size is 0 and place() would divide to nothing useful;
        // onSizeChanged places the sticker then.
        if (getWidth() > 0 && getHeight() > 0) {
            place(sticker);
        }
        stickers.add(sticker);
        handlingSticker = sticker;
        invalidate();
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
    }

    /** The position flags the text screen passes (7: centre, top and bottom) also mean the middle. */
    public void addSticker(Sticker sticker, int position) {
        addSticker(sticker);
    }

    /** Selects the sticker, so it shows its border and delete icon and one finger on it drags it. */
    public void setHandlingSticker(Sticker sticker) {
        handlingSticker = sticker;
        invalidate();
    }

    /** Puts sticker in the selected sticker's place, keeping that one's position; false if none is selected. */
    public boolean replaceSticker(Sticker sticker) {
        if (handlingSticker == null) {
            return false;
        }
        if (sticker != handlingSticker) {
            // The new sticker takes over the old one's position, scale and rotation.
            sticker.matrix.set(handlingSticker.matrix);
            // It also takes the old one's slot, so the drawing order does not change.
            stickers.set(stickers.indexOf(handlingSticker), sticker);
            handlingSticker = sticker;
        }
        invalidate();
        return true;
    }

    /** Removes every sticker without telling the listener. */
    public void removeAllStickers() {
        stickers.clear();
        handlingSticker = null;
        invalidate();
    }

    private void place(Sticker sticker) {
        int w = getWidth(), h = getHeight();
        // Example: a view of 1080x1920 and a sticker of 800x400 give min(540/800, 960/400) =
        // 0.675. That is a 540x270 sticker moved to (270, 825).
        float scale = Math.min(w / 2f / sticker.getWidth(), h / 2f / sticker.getHeight());
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((w - sticker.getWidth() * scale) / 2, (h - sticker.getHeight() * scale) / 2);
    }

    /** Stickers added before the first layout are placed now; later resizes keep them centred with the view. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (Sticker sticker : stickers) {
            // An old size of 0 means this is the first layout, so stickers added earlier get
            // placed now.
            if (oldw == 0 || oldh == 0) {
                place(sticker);
            } else {
                // Shifting by half the change keeps stickers centred: widening the view from 1000
                // to 1200 moves each one 100 right.
                sticker.matrix.postTranslate((w - oldw) / 2f, (h - oldh) / 2f);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        // Locked or nothing selected: only the stickers are drawn, with no border or icon.
        if (locked || handlingSticker == null) {
            return;
        }
        // Corner pairs (x, y). The delete icon sits on the first pair.
        float[] c = handlingSticker.getCorners();
        if (showBorder) {
            // Steps through the four corners. The modulo joins the last corner back to the first:
            // i = 6 draws to c[0], c[1].
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
            }
        }
        if (showIcons) {
            iconPaint.setColor(Color.RED);
            canvas.drawCircle(c[0], c[1], iconRadius, iconPaint);
            iconPaint.setColor(Color.WHITE);
            float d = iconRadius / 2;
            canvas.drawLine(c[0] - d, c[1] - d, c[0] + d, c[1] + d, iconPaint);
            canvas.drawLine(c[0] - d, c[1] + d, c[0] + d, c[1] - d, iconPaint);
        }
    }

    private boolean onDeleteIcon(float x, float y) {
        if (handlingSticker == null || !showIcons) {
            return false;
        }
        float[] c = handlingSticker.getCorners();
        // The touch area is 1.5 times the drawn radius: 12dp drawn, 18dp to hit.
        return Math.hypot(x - c[0], y - c[1]) <= iconRadius * 1.5f;
    }

    private Sticker stickerAt(float x, float y) {
        // Searches from the last added, which is drawn on top, down to the first.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down means the view gets no more events of that gesture.
        if (locked) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                mode = NONE;
                gestureSticker = null;
                // The icon is tested before the stickers, so a tap on it deletes the selected
                // sticker even where another sticker lies on top.
                if (onDeleteIcon(x, y)) {
                    mode = ICON;
                    break;
                }
                Sticker touched = stickerAt(x, y);
                // Without a listener every down selects. A down on empty space, if allowed, clears
                // the selection.
                if (listener == null || listener.canTouchSticker(touched)) {
                    handlingSticker = touched;
                }
                // If the listener refuses, the previous selection still drags when the finger is
                // on it.
                if (handlingSticker != null && handlingSticker.contains(x, y)) {
                    mode = DRAG;
                    gestureSticker = handlingSticker;
                    downMatrix.set(handlingSticker.matrix);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger of a drag starts a zoom. A third finger, or a second
                // finger with no drag, does nothing.
                if (mode == DRAG && event.getPointerCount() == 2) {
                    mode = ZOOM;
                    startDistance = distance(event);
                    startAngle = angle(event);
                    midX = (event.getX(0) + event.getX(1)) / 2;
                    midY = (event.getY(0) + event.getY(1)) / 2;
                    // The zoom starts from wherever the drag left the sticker.
                    downMatrix.set(handlingSticker.matrix);
                    if (listener != null) {
                        listener.onStickerZoomStarted(handlingSticker);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // The total offset from the down point is applied to the starting matrix, not
                    // added step by step.
                    handlingSticker.matrix.set(downMatrix);
                    handlingSticker.matrix.postTranslate(x - downX, y - downY);
                    invalidate();
                } else if (mode == ZOOM && event.getPointerCount() >= 2 && startDistance > 0) {
                    float scale = distance(event) / startDistance;
                    handlingSticker.matrix.set(downMatrix);
                    handlingSticker.matrix.postScale(scale, scale, midX, midY);
                    // Scale and rotation pivot on the midpoint at the zoom's start; the pivot does
                    // not follow the fingers.
                    handlingSticker.matrix.postRotate(angle(event) - startAngle, midX, midY);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Once a zoom ends, the finger still down no longer moves the sticker.
                if (mode == ZOOM) {
                    mode = NONE;
                    if (listener != null) {
                        listener.onStickerZoomFinished(handlingSticker);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(x, y, event.getEventTime());
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                gestureSticker = null;
                break;
        }
        return true;
    }

    private void onTouchUp(float x, float y, long time) {
        // Kept here because a delete clears handlingSticker.
        Sticker sticker = handlingSticker;
        // Deletes only if the finger is lifted still on the icon; sliding off cancels.
        if (mode == ICON && onDeleteIcon(x, y)) {
            stickers.remove(sticker);
            handlingSticker = null;
            invalidate();
            if (listener != null) {
                listener.onStickerDeleted(sticker);
            }
        } else if (mode == DRAG && Math.hypot(x - downX, y - downY) < touchSlop && listener != null) {
            listener.onStickerClicked(sticker);
            // A second tap on the same sticker within the system double-tap timeout. Clearing
            // lastClicked makes a third tap start a new pair.
            if (sticker == lastClicked && time - lastClickTime <= ViewConfiguration.getDoubleTapTimeout()) {
                listener.onStickerDoubleTapped(sticker);
                lastClicked = null;
            } else {
                lastClicked = sticker;
                lastClickTime = time;
            }
        }
        // Fires for every gesture that began on a sticker: a drag, a tap or a zoom.
        if (gestureSticker != null && listener != null) {
            listener.onStickerDragFinished(gestureSticker);
        }
        gestureSticker = null;
        mode = NONE;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // Degrees of the line from the first finger to the second. With y growing downwards, a
        // rise in angle is a clockwise turn, as postRotate expects.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}

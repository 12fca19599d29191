package com.android.touch;

import android.view.MotionEvent;
import android.view.View;

/** Touch listener that hands every event of a view to a TouchCallback and consumes it. */
public class TouchHandler implements View.OnTouchListener {
    private final TouchCallback callback;

    public TouchHandler(TouchCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        callback.onTouchEvent(view, event);
        // Always true, so the view never handles the touch itself and keeps getting the rest of
        // the gesture.
        return true;
    }
}

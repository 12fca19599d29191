package com.android.touch;

import android.view.MotionEvent;
import android.view.View;

/** Receives the touch events that a TouchHandler forwards. */
public interface TouchCallback {
    /**
     * Called for every event. The handler consumes the event whatever this does.
     */
    void onTouchEvent(View view, MotionEvent event);
}

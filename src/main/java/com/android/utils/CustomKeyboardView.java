package com.android.utils;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/** The on-screen Hindi keyboard of the text screen, placed in its layout; keys come from R.xml.kbd_hin1/kbd_hin2. */
public class CustomKeyboardView extends KeyboardView {
    public CustomKeyboardView(Context context, AttributeSet attrs) {
        // Adds nothing to KeyboardView. The layout inflates it through this constructor.
        super(context, attrs);
    }
}

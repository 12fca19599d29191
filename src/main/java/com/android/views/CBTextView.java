/*
 * TextView that sets the typeface from AppUtils.loadRobotoMedium on itself when it is constructed.
 */
package com.android.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.utils.AppUtils;

/** TextView in the app's bold font (assets fonts/Roboto-Medium.ttf). */
public class CBTextView extends TextView {
    /**
     * Loaded by the first instance built and then shared by every later one, so the font is read
     * only once.
     */
    private static Typeface font;

    public CBTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (font == null) {
            font = AppUtils.loadRobotoMedium(context);
        }
        setTypeface(font);
    }
}

/*
 * Hosts one ad view as its first child, centring it in its bounds, and passes listener, size and
 * unit id calls straight through to a delegate. Measuring uses a visible child's size, or else the
 * configured ad size in pixels.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.internal.aku;
import com.google.android.gms.internal.ayp;
import com.google.android.gms.internal.jm;

@ayp
public final class BaseAdView extends ViewGroup {
    /**
     * Target of every getter and setter; it must be set before those calls, as a call while it is
     * null throws NullPointerException.
     */
    private aku delegate;

    protected BaseAdView() {
        super(null);
    }

    public final AdListener getAdListener() {
        return this.delegate.b();
    }

    public final AdSize getAdSize() {
        return this.delegate.c();
    }

    public final String getAdUnitId() {
        return this.delegate.e();
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View childAt = getChildAt(0);
        if (childAt != null && childAt.getVisibility() != View.GONE) {
            // Only the first child is placed, in coordinates relative to this view; e.g. width 400
            // with a 320-wide child gives childLeft (400 - 320) / 2 = 40, and integer division
            // drops an odd pixel.
            int measuredWidth = childAt.getMeasuredWidth();
            int measuredHeight = childAt.getMeasuredHeight();
            // centre the child inside this view
            int childLeft = ((right - left) - measuredWidth) / 2;
            int childTop = ((bottom - top) - measuredHeight) / 2;
            childAt.layout(childLeft, childTop, childLeft + measuredWidth, childTop + measuredHeight);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height;
        View childAt = getChildAt(0);
        // Without a visible child, an unavailable ad size leaves 0 x 0 before the minimum clamp.
        if (childAt == null || childAt.getVisibility() == View.GONE) {
            AdSize adSize = null;
            try {
                adSize = getAdSize();
            } catch (NullPointerException e) {
                jm.b("Unable to retrieve ad size.", e);
            }
            if (adSize != null) {
                Context context = getContext();
                width = adSize.getWidthInPixels(context);
                height = adSize.getHeightInPixels(context);
            } else {
                height = 0;
            }
        } else {
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
            width = childAt.getMeasuredWidth();
            height = childAt.getMeasuredHeight();
        }
        // Suggested minimums raise small results, then resolveSize fits each value to the parent's
        // spec, capping it under AT_MOST.
        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    public final void setAdListener(AdListener adListener) {
        this.delegate.a(adListener);
    }

    public final void setAdSize(AdSize adSize) {
        this.delegate.a(new AdSize[]{adSize});
    }

    public final void setAdUnitId(String str) {
        this.delegate.a(str);
    }
}

// Stand-in for Facebook Audience Network's NativeAdView: renders a loaded native ad as a view of the given height.
package com.facebook.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NativeAdView {

    public enum Type {
        HEIGHT_300(300);

        private final int height;

        Type(int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }
    }

    /** A panel in the attributes' colours with a title and a description line. */
    public static View render(Context context, NativeAd nativeAd, Type type, NativeAdViewAttributes attributes) {
        // nativeAd is ignored and the texts are fixed; the SDK renders the ad's own content.
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setBackgroundColor(attributes.backgroundColor);
        int height = Math.round(type.getHeight() * context.getResources().getDisplayMetrics().density);
        panel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        TextView title = new TextView(context);
        title.setText("Ad");
        title.setTextColor(attributes.titleTextColor);
        panel.addView(title);
        TextView description = new TextView(context);
        description.setText("Sponsored");
        description.setTextColor(attributes.descriptionTextColor);
        panel.addView(description);
        return panel;
    }
}

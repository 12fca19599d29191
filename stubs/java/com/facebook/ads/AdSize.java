// Stand-in for Facebook Audience Network's AdSize: the banner heights the app asks for.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(90);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    /** Height in dp; the banner spans the width. */
    public int getHeight() {
        return height;
    }
}

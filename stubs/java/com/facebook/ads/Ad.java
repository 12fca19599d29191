// Stand-in for Facebook Audience Network's Ad: what every ad object does.
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}

// Stand-in for Facebook Audience Network's Ad: the ad object handed to the listener's callbacks.
package com.facebook.ads;

public interface Ad {
}

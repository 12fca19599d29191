// Stand-in for Facebook Audience Network's NativeAdListener: the listener of a native ad.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
}

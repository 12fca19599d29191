// Stand-in for the Mobile Ads SDK's internal class marker annotation (obfuscated ayp) on gms.ads.BaseAdView.
package com.google.android.gms.internal;

public @interface ayp {
}

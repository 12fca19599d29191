// Stand-in for the Mobile Ads SDK's internal class marker annotation (obfuscated ayp) on gms.ads.d.b_2.
package com.google.android.gms.internal;

public @interface ayp {
}

// Stand-in for the support library's MultiDex: install does nothing, the JVM has no dex limit.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    public static void install(Context context) {
    }
}

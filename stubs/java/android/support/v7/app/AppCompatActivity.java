// Stand-in for the support library's android.support.v7.app.AppCompatActivity (over r7's FragmentActivity).
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

    /** The platform action bar of this window, or null when the window has none. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        // A new wrapper on each call; the library returns the same one.
        return bar == null ? null : new ActionBar(bar);
    }
}

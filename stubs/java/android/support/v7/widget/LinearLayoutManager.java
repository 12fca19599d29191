// Stand-in for the support library's android.support.v7.widget.LinearLayoutManager (read by the RecyclerView stand-in).
package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutManager {
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;

    final int orientation;
    final int span;

    /** The app never reverses a list: reverseLayout is false at every call. */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this(orientation, 1);
    }

    LinearLayoutManager(int orientation, int span) {
        this.orientation = orientation;
        this.span = span;
    }
}

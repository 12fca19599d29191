// Stand-in for the support library's android.support.v7.widget.LinearLayoutManager (read by the RecyclerView stand-in).
package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;

    final int orientation;
    final boolean reverse;
    final int span;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this(orientation, reverseLayout, 1);
    }

    LinearLayoutManager(int orientation, boolean reverseLayout, int span) {
        this.orientation = orientation;
        this.reverse = reverseLayout;
        this.span = span;
    }
}

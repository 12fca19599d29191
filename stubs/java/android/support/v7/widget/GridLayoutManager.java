// Stand-in for the support library's android.support.v7.widget.GridLayoutManager: vertical rows of spanCount cells.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        super(VERTICAL, spanCount);
    }
}

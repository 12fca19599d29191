// Stand-in for the support library's android.support.v7.widget.RecyclerView: a small list and grid over framework views.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * Every item gets its own holder (lists here are small), created and bound on the next layout pass
 * after the adapter reports a change, as the real widget does. A LinearLayoutManager puts the items in
 * one scrolling row or column; a GridLayoutManager puts them in rows of spanCount equal cells.
 */
public class RecyclerView extends FrameLayout {
    private LinearLayoutManager layout;
    private Adapter adapter;
    private FrameLayout scroller;
    private LinearLayout content;
    private final ArrayList<ViewHolder> holders = new ArrayList<ViewHolder>();
    private boolean dirty;
    private int scrollTarget = -1;
    private boolean smoothScroll;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        layout = layoutManager;
        boolean vertical = layout.orientation == LinearLayoutManager.VERTICAL;
        removeAllViews();
        scroller = vertical ? new ScrollView(getContext()) : new HorizontalScrollView(getContext());
        content = new LinearLayout(getContext());
        content.setOrientation(layout.orientation);
        scroller.addView(content, vertical ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dataChanged();
    }

    /** Changes show at once: nothing is animated. */
    public void setItemAnimator(DefaultItemAnimator animator) {
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.host = null;
        }
        this.adapter = adapter;
        // A null adapter throws here, while the library accepts null to clear the list.
        adapter.host = this;
        dataChanged();
    }

    public void scrollToPosition(int position) {
        requestScroll(position, false);
    }

    public void smoothScrollToPosition(int position) {
        requestScroll(position, true);
    }

    /** Null while the data changed since the last layout, or for a position out of range. */
    public ViewHolder findViewHolderForAdapterPosition(int position) {
        return dirty || position < 0 || position >= holders.size() ? null : holders.get(position);
    }

    private void requestScroll(int position, boolean smooth) {
        scrollTarget = position;
        smoothScroll = smooth;
        requestLayout();
    }

    private void dataChanged() {
        dirty = true;
        requestLayout();
    }

    private void itemChanged(int position) {
        if (position >= 0 && position < holders.size()) {
            holders.get(position).stale = true;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (layout != null && adapter != null) {
            bindItems();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @SuppressWarnings("unchecked")
    private void bindItems() {
        if (dirty) {
            dirty = false;
            holders.clear();
            content.removeAllViews();
            LinearLayout row = null;
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // The view type is always 0, unlike the library, which passes
                // getItemViewType(position), so every item comes from one kind of holder.
                ViewHolder holder = adapter.onCreateViewHolder(this, 0);
                holder.stale = true;
                holders.add(holder);
                View view = holder.itemView;
                if (layout.span == 1) {
                    content.addView(view);
                    continue;
                }
                if (i % layout.span == 0) {
                    row = new LinearLayout(getContext());
                    row.setWeightSum(layout.span);
                    content.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
                ViewGroup.LayoutParams params = view.getLayoutParams();
                row.addView(view, new LinearLayout.LayoutParams(0, params == null ? LayoutParams.WRAP_CONTENT : params.height, 1));
            }
        }
        for (int i = 0; i < holders.size(); i++) {
            if (holders.get(i).stale) {
                holders.get(i).stale = false;
                adapter.onBindViewHolder(holders.get(i), i);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (scrollTarget >= 0 && scrollTarget < holders.size()) {
            View view = holders.get(scrollTarget).itemView;
            int x = 0, y = 0;
            for (View v = view; v != content; v = (View) v.getParent()) {
                x += v.getLeft();
                y += v.getTop();
            }
            if (scroller instanceof ScrollView) {
                int to = shown(y, view.getHeight(), scroller.getScrollY(), scroller.getHeight());
                if (smoothScroll) ((ScrollView) scroller).smoothScrollTo(0, to); else scroller.scrollTo(0, to);
            } else {
                int to = shown(x, view.getWidth(), scroller.getScrollX(), scroller.getWidth());
                if (smoothScroll) ((HorizontalScrollView) scroller).smoothScrollTo(to, 0); else scroller.scrollTo(to, 0);
            }
        }
        scrollTarget = -1;
    }

    /** The least scroll from the current one that shows [start, start + size) in a window of length. */
    private static int shown(int start, int size, int scroll, int length) {
        return start < scroll ? start : start + size > scroll + length ? start + size - length : scroll;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView host;

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public long getItemId(int position) {
            return -1;
        }

        public final void notifyDataSetChanged() {
            if (host != null) host.dataChanged();
        }

        public final void notifyItemChanged(int position) {
            if (host != null) host.itemChanged(position);
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        private boolean stale;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}

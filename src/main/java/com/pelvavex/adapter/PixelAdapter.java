/*
 * Feeds a RecyclerView of frame thumbnails, each FrameItem holding an image URL that the shared
 * ImageLoader instance displays into its row, with a check icon for selected items.
 * onBindViewHolder loads content and wires clicks to the listener by position, and setItems
 * replaces the list after emptying the loader's caches.
 */
package com.pelvavex.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvavex.model.FrameItem;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;

import java.util.ArrayList;

public class PixelAdapter extends RecyclerView.Adapter<PixelAdapter.PixelHolder> {

    /**
     * May be null, in which case taps are ignored; each bind captures the listener set at that
     * time.
     */
    public PixelItemClickListener listener;
    public static int defaultViewType = 1;
    private Activity activity;
    private LayoutInflater inflater;

    private ArrayList<FrameItem> items = new ArrayList<FrameItem>();
    private String tag = this.getClass().getSimpleName();

    public PixelAdapter(Activity activity) {
        super();
        this.activity = activity;
        this.inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(PixelHolder holder, int position) {
// - get element from the dataSet at this position
// - replace the contents of the view with that element
        try {
            // Clearing first keeps a recycled row from showing its old frame while the new URL
            // loads.
            holder.image.setImageResource(0);
            holder.image.setImageBitmap(null);

            Log.e(tag, "getView: ------" + items.get(position).imageUrl);
            // The image is fetched and set asynchronously by the shared loader, so it can appear
            // after this method returns.
            ImageLoader.getInstance().displayImage(
                    items.get(position).imageUrl, holder.image);

            if (items.get(position).selected) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.GONE);

            }
            // The click reports the position captured at this bind.
            holder.bindClick(position, listener);
        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    @Override
    public PixelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setOnItemClickListener(PixelItemClickListener listener) {
        this.listener = listener;
    }

    public interface PixelItemClickListener {
        void onItemClick(int position);
    }

    public void setItems(ArrayList<FrameItem> items) {
        Log.e(tag, "addAll: pixel adapter");
        try {
            // Both caches of the shared loader singleton are wiped on every setItems, so every
            // image it had cached is fetched again afterwards.
            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().clearMemoryCache();
            this.items.clear();
            this.items.addAll(items);
            // notifyDataSetChanged sits inside the try, so a null list, which throws in addAll,
            // leaves the list empty without notifying the RecyclerView.
            notifyDataSetChanged();
        } catch (Exception e) {
            Logger.logException(e);
        }


    }


    public PixelHolder createHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with no parent, so the row root's layout attributes are dropped and
        // RecyclerView supplies default layout params.
        View customView = inflater.inflate(R.layout.row_item_frames,
                null);
        PixelHolder viewHolder = new PixelHolder(customView);
        return viewHolder;
    }

    class PixelHolder extends RecyclerView.ViewHolder {

        ImageView image;
        ImageView selectedIcon;
        public PixelHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.iv_main_gallery);
            selectedIcon = (ImageView) itemView
                    .findViewById(R.id.iv_selected);

        }

        // forwards clicks on the row to the listener with this position
        public void bindClick(final int position,
                              final PixelItemClickListener listener) {
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });

        }
    }


}

/*
 * Feeds a RecyclerView of effect thumbnails, where each EffectItem names a drawable that is looked
 * up by name and shown with a check icon when selected. createHolder builds rows, onBindViewHolder
 * fills them and wires a click handler, and taps reach the registered listener as a position.
 */
package com.pelvavex.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.utils.Logger;
import com.pelvavex.model.EffectItem;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;

import java.util.ArrayList;

public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectHolder> {
    /**
     * May be null, in which case taps are ignored; each bind captures the listener present then,
     * so a listener set later applies only to rows bound afterwards.
     */
    public EffectItemClickListener listener;
    private Activity activity;
    private LayoutInflater inflater;

    private ArrayList<EffectItem> items = new ArrayList<EffectItem>();
    private String tag = this.getClass().getSimpleName();

    public EffectAdapter(Activity activity) {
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
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public void onBindViewHolder(EffectHolder holder, int position) {
// - get element from the dataSet at this position
// - replace the contents of the view with that element
        try {
            // Both clears drop the recycled row's old image before the new one is set.
            holder.image.setImageResource(0);
            holder.image.setImageBitmap(null);
            // getIdentifier returns 0 when no drawable has that name, and setImageResource(0) then
            // leaves the image empty.
            int id = activity.getResources().getIdentifier(
                    items.get(position).drawableName, "drawable",
                    activity.getPackageName());

            holder.image.setImageResource(id);
            if (items.get(position).selected) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.GONE);

            }
            holder.bindClick(position, listener);
        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    @Override
    public EffectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setOnItemClickListener(EffectItemClickListener listener) {
        this.listener = listener;
    }

    public interface EffectItemClickListener {
        void onItemClick(int position);
    }

    public void setItems(ArrayList<EffectItem> items) {
        try {
            this.items.clear();
            // Keeps the same EffectItem objects, so changes to their selected flags show at the
            // next bind; a null list is logged and leaves the list empty, yet notifyDataSetChanged
            // still runs.
            this.items.addAll(items);

        } catch (Exception e) {
            Logger.logException(e);
        }
        this.notifyDataSetChanged();

    }


    public EffectHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with no parent, so the row root's layout attributes are dropped and
        // RecyclerView supplies default layout params.
        View customView = inflater.inflate(R.layout.row_item_effect, null);

        EffectHolder viewHolder = new EffectHolder(customView);
        return viewHolder;
    }

    class EffectHolder extends RecyclerView.ViewHolder {

        ImageView image;
        ImageView selectedIcon;

        public EffectHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.iv_main_gallery);
            selectedIcon = (ImageView) itemView
                    .findViewById(R.id.iv_selected);

        }

        // forwards clicks on the row to the listener with this position
        public void bindClick(final int position,
                              final EffectItemClickListener listener) {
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

/*
 * Feeds a RecyclerView of category tabs, each with a title from items and an image loaded from the
 * matching entry of categories, highlighting the row at selectedPosition with a visible background
 * and a theme tint. The constructor checks whether the context is the sticker, practice or frames
 * activity, and that choice decides both the bind path and which activity's dataHelper loads
 * images. With none of them, onBindViewHolder binds nothing. Image results are applied only while
 * the view's tag still matches the requested path.
 */
package com.pelvavex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvavex.photosuit.FramesActivity;
import com.pelvavex.photosuit.PracticeImageActivityNew;
import com.pelvavex.photosuit.StickerActivityNew;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;

import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> {
    /**
     * May be null, in which case taps are ignored.
     */
    private StickerItemClickListener listener;

    /**
     * Image paths indexed like items; it may be shorter, and rows past its end get a title but no
     * loaded image.
     */
    ArrayList<String> categories = new ArrayList<String>();
    ArrayList<String> items = new ArrayList<String>();
    /**
     * Static, so it is shared by every StickerAdapter and outlives any one instance; each bind
     * compares its position with it to choose the highlight.
     */
    public static int selectedPosition = 0;
    String tag = "StickerAdapter";
    public Context context;
    /**
     * Set by the constructor from the context; the first non-null of the three, in the order
     * sticker, practice, frames, decides every bind and load.
     */
    StickerActivityNew stickerActivity;
    PracticeImageActivityNew practiceActivity;
    FramesActivity framesActivity;

    /**
     * The context is kept for resources, inflation and the activity checks below.
     */
    public StickerAdapter(Context context) {

        this.context = context;
        Log.e(tag, "StickerAdapter:-------on create ");
        notifyDataSetChanged();
        if (this.context instanceof StickerActivityNew) {
            stickerActivity = (StickerActivityNew) this.context;
        }
        if (this.context instanceof PracticeImageActivityNew) {
            practiceActivity = (PracticeImageActivityNew) this.context;
        }
        if (this.context instanceof FramesActivity) {
            framesActivity = (FramesActivity) this.context;
        }
    }

    @Override
    public int getItemCount() {
        Log.e(tag, "getItemCount: size::" + items.size());

        return items.size();
    }

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(StickerHolder holder, int position) {
// - get element from the dataSet at this position
// - replace the contents of the view with that element
        Log.e(tag, "###############onBindViewHolder size----------: " + items.size());
        Log.e(tag, "###############onBindViewHolder position----------: " + items.get(position));
        // items.get throws for a position outside items, so items must not shrink without a
        // notify; getItemCount reads the same list.
        holder.title.setText(items.get(position));
        // The image keeps the path of its latest bind, so a late load for an earlier bind of a
        // recycled row leaves it alone.
        holder.image.setTag(position < categories.size() ? categories.get(position) : null);
        // The practice branch loads an image for every row, including one titled More, while the
        // sticker and frames branches show a bundled download drawable for More instead.
        if (stickerActivity != null) {
            if (items.get(position).equals("More")) {
                // getIdentifier returns 0 if that drawable is missing, and decodeResource then
                // returns null, which clears the image.
                int id = context.getResources().getIdentifier("img_more_download", "drawable", context.getPackageName());
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
                holder.image.setImageBitmap(bitmap);
            } else {
                loadImage(position, holder.image);
            }
            // MULTIPLY scales each image channel by the filter colour, so unselected rows take
            // clr_white and the selected row takes theme_layout_light.
            if (selectedPosition != position) {
                holder.background.setVisibility(View.GONE);
                holder.image.setColorFilter(context.getResources().getColor(R.color.clr_white), PorterDuff.Mode.MULTIPLY);

            } else {
                holder.background.setVisibility(View.VISIBLE);
                holder.image.setColorFilter(context.getResources().getColor(R.color.theme_layout_light), PorterDuff.Mode.MULTIPLY);
            }
        } else if (practiceActivity != null) {
            loadImage(position, holder.image);
            if (selectedPosition != position) {
                holder.background.setVisibility(View.GONE);
                holder.image.setColorFilter(context.getResources().getColor(R.color.clr_white), PorterDuff.Mode.MULTIPLY);

            } else {
                holder.background.setVisibility(View.VISIBLE);
                holder.image.setColorFilter(context.getResources().getColor(R.color.theme_layout_light), PorterDuff.Mode.MULTIPLY);
            }
        } else if (framesActivity != null) {
            if (items.get(position).equals("More")) {
                Log.e(tag, "set download image------");
                int id = context.getResources().getIdentifier("img_more_download", "drawable", context.getPackageName());
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
                holder.image.setImageBitmap(bitmap);
            } else {
                loadImage(position, holder.image);
            }
            if (selectedPosition != position) {
                holder.background.setVisibility(View.GONE);
                holder.image.setColorFilter(context.getResources().getColor(R.color.clr_white), PorterDuff.Mode.MULTIPLY);

            } else {
                holder.background.setVisibility(View.VISIBLE);
                holder.image.setColorFilter(context.getResources().getColor(R.color.theme_layout_light), PorterDuff.Mode.MULTIPLY);
            }
        } else {
            // None of the three activities: the row gets no content and no click handler.
            return;
        }

        // The click reports the position captured at this bind.
        holder.bindClick(position, listener);
    }

    public void setOnItemClickListener(StickerItemClickListener listener) {
        this.listener = listener;
    }

    public interface StickerItemClickListener {
        void onItemClick(int position);
    }

    public void setItems(ArrayList<String> categories, ArrayList<String> items) {
        // The new lists are kept by reference, not copied, so the caller's later changes reach
        // this adapter at the next bind or notify.
        this.categories.clear();
        this.categories = categories;
        this.items = items;
        Log.e(tag, "###############StickerAdapter:-------on addall " + items.size());
        Log.e(tag, "###############addAll: " + items.toString());
        notifyDataSetChanged();
    }

    /**
     * Each call runs the helper's clearDiskCache and clearMemoryCache before anything else, even
     * for a position with no category entry, which then returns without starting a load.
     */
    private void loadImage(final int position, final ImageView image) {
        if (stickerActivity != null) {
            stickerActivity.dataHelper.clearDiskCache();
            stickerActivity.dataHelper.clearMemoryCache();
            if (categories.size() <= position) return;
            // Both callbacks compare the path with the view's current tag; e.g. if a row bound to
            // path A is rebound to path B before A finishes, A's result and its fallback are
            // skipped.
            stickerActivity.dataHelper.loadImage(categories.get(position), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // On failure, a plain load into the image view is tried once, unless the view
                    // has since been bound to another category.
                    if (imageUri.equals(image.getTag())) stickerActivity.dataHelper.displayImage(imageUri, image);

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // On success the loaded bitmap replaces whatever the view showed, including
                    // the recycled row's old image.
                    if (imageUri.equals(image.getTag())) image.setImageBitmap(loadedImage);

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else if (practiceActivity != null) {
            practiceActivity.dataHelper.clearDiskCache();
            practiceActivity.dataHelper.clearMemoryCache();
            if (categories.size() <= position) return;
            // Same flow as the sticker branch, through the practice activity's helper.
            practiceActivity.dataHelper.loadImage(categories.get(position), new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (imageUri.equals(image.getTag())) practiceActivity.dataHelper.displayImage(imageUri, image);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (imageUri.equals(image.getTag())) image.setImageBitmap(loadedImage);

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else if (framesActivity != null) {
            framesActivity.dataHelper.clearDiskCache();
            framesActivity.dataHelper.clearMemoryCache();
            if (categories.size() <= position) return;
            // Same flow again, through the frames activity's helper.
            framesActivity.dataHelper.loadImage(categories.get(position), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (imageUri.equals(image.getTag())) framesActivity.dataHelper.displayImage(imageUri, image);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (imageUri.equals(image.getTag())) image.setImageBitmap(loadedImage);

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }


    public StickerHolder createHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the row root's layout attributes are dropped and
        // RecyclerView supplies default layout params.
        View customView = inflater.inflate(R.layout.row_item_sticker, null);
        StickerHolder viewHolder = new StickerHolder(customView);
        return viewHolder;
    }

    class StickerHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView image, background;
        FrameLayout frame;

        public StickerHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.sticker_txt_category_1);
            image = (ImageView) itemView.findViewById(R.id.sticker_img_category);
            frame = (FrameLayout) itemView.findViewById(R.id.sticker_frm_category_1);
            // Highlight image, shown only on the row whose position equals selectedPosition.
            background = (ImageView) itemView.findViewById(R.id.sticker_img_category_back);

        }

        // forwards clicks on the row to the listener with this position
        public void bindClick(final int position, final StickerItemClickListener listener) {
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

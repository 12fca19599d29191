/*
 * Shows a grid of images, one cell per path passed to setPaths, for whichever of three screens
 * hosts it. The constructor records which screen the context is. That choice then sets the cell
 * height at bind time and picks the image loader from that screen's dataHelper. Each bind tags the
 * image view with its path and starts an asynchronous load. Its listener toggles the cell's
 * progress indicator and sets the bitmap only while the tag still matches. A click reports the
 * bound position to the listener set through setClickListener.
 */
package com.pelvavex.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvavex.photosuit.FramesActivity;
import com.pelvavex.photosuit.PracticeImageActivityNew;
import com.pelvavex.photosuit.StickerActivityNew;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;
import com.android.progressview.AVLoadingIndicatorView;

import java.util.ArrayList;

public class StickerGridAdapter extends RecyclerView.Adapter<StickerGridAdapter.StickerViewHolder> {
	public Context context;

	/**
	 * Backing list for the grid: getItemCount reads its size and loadImage reads entries by
	 * position. setPaths replaces its contents in place.
	 */
	ArrayList<String> paths = new ArrayList<>();
	ArrayList<String> names = new ArrayList<>();
	String tag = "Sticker Grid Adapter";
	/**
	 * Read at bind time, so a listener set later reaches only rows bound after that.
	 */
	private OnStickerClickListener clickListener;
	/**
	 * Each of these host fields is set only when the context is of its type and stays null
	 * otherwise. The null checks in loadImage and bindStickerViewHolder choose behaviour from
	 * them.
	 */
	StickerActivityNew stickerActivity;
	PracticeImageActivityNew practiceActivity;
	FramesActivity framesActivity;

	/**
	 * If the context is none of the three screens, every host field stays null, so binds neither
	 * resize the cell nor load an image.
	 */
	public StickerGridAdapter(Context context) {
		this.context = context;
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

	/**
	 * The branches are tried in the order sticker, practice, frames, and the first non-null host
	 * supplies the loader. A position at or past the end of paths returns before any load starts,
	 * and so does a context that matches no host.
	 */
	private void loadImage(final int position, final ImageView imageView,final AVLoadingIndicatorView progressBar) {
		ImageLoader imageLoader;
		String imagePath;
		ImageLoadingListener listener;
		if (stickerActivity != null) {
			imageLoader = stickerActivity.dataHelper;
			stickerActivity.dataHelper.clearDiskCache();
			stickerActivity.dataHelper.clearMemoryCache();
			if (paths.size() <= position ){
				return;
			}
			imagePath = paths.get(position);

			listener=new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String s, View view) {
					// Only the sticker screen shows the indicator while loading; the other two
					// hosts keep it hidden.
					showProgress(true,progressBar);
				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {
					// A callback for a path other than the one now tagged on the view belongs to
					// an earlier bind of this recycled cell and is dropped.
					if (!s.equals(imageView.getTag())) return;
					showProgress(false,progressBar);
					Log.e(tag,"--------------------onLoadingComplete:  failed");
					// On failure the same path is retried through displayImage straight into the
					// view. The failed path itself is retried, as the list may have changed since
					// loading started.
					stickerActivity.dataHelper.displayImage(s, imageView);
				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					if (!s.equals(imageView.getTag())) return;
					Log.e(tag,"--------------------onLoadingComplete: ");
					showProgress(false,progressBar);
					imageView.setImageBitmap(bitmap);
				}

				@Override
				public void onLoadingCancelled(String s, View view) {
					showProgress(false,progressBar);
				}
			};
		} else if (practiceActivity != null) {
			imageLoader = practiceActivity.dataHelper;
			practiceActivity.dataHelper.clearDiskCache();
			practiceActivity.dataHelper.clearMemoryCache();
			if (paths.size() <= position ){
				return;
			}
			imagePath = paths.get(position);

			listener=new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String s, View view) {
					showProgress(false,progressBar);
				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {
					if (!s.equals(imageView.getTag())) return;
					showProgress(false,progressBar);
						try {
							// The path is read again from the list at failure time. If the list
							// has shrunk since then, the index exception is caught and printed.
							practiceActivity.dataHelper.displayImage(paths.get(position), imageView);
						} catch (Exception e) {
							e.printStackTrace();
						}
				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					if (!s.equals(imageView.getTag())) return;
					showProgress(false,progressBar);
					imageView.setImageBitmap(bitmap);
				}

				@Override
				public void onLoadingCancelled(String s, View view) {
					showProgress(false,progressBar);
				}
			};
		} else if (framesActivity != null) {
			imageLoader = framesActivity.dataHelper;
			framesActivity.dataHelper.clearDiskCache();
			framesActivity.dataHelper.clearMemoryCache();
			if (paths.size() <= position ){
				return;
			}
			imagePath = paths.get(position);

			listener=new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String s, View view) {
					showProgress(false,progressBar);
				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {
					if (!s.equals(imageView.getTag())) return;
					showProgress(false,progressBar);
					try {
						framesActivity.dataHelper.displayImage(paths.get(position), imageView);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					if (!s.equals(imageView.getTag())) return;
					showProgress(false,progressBar);
					imageView.setImageBitmap(bitmap);
				}

				@Override
				public void onLoadingCancelled(String s, View view) {
					showProgress(false,progressBar);
				}
			};
		} else {
			return;
		}



		// The loader and its listener are assigned only on the branches that fall through here.
		// Every other path has already returned. The view keeps the path of its latest bind, so
		// a late callback from an earlier bind of a recycled view leaves it alone.
		imageView.setTag(imagePath);
		imageLoader . loadImage ( imagePath,listener);


	}

	@Override
	public int getItemCount() {
		return paths.size();
	}

	@Override
	public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}
	@Override
	public void onBindViewHolder(StickerViewHolder holder, int position) {
		bindStickerViewHolder(holder, position);
	}

	/**
	 * Needs a position within paths, because the log line calls paths.get(position) before
	 * loadImage checks the size.
	 */
	public void bindStickerViewHolder(final StickerViewHolder holder, final int position) {
		Log.e("StickerAdapter", "onBindViewHolder: " + paths.get(position));

		// Cell height depends on the hosting screen
		if (stickerActivity != null) {
			// For example, a 1920-pixel-high display gives 480-pixel cells here, while a
			// 1080-pixel-wide display gives 360-pixel cells on the other two screens.
			// requestLayout makes the new height take effect on a recycled cell.
			holder.frame.getLayoutParams().height = (Resources.getSystem().getDisplayMetrics().heightPixels / 4);
			holder.frame.requestLayout();
		}
		if (practiceActivity != null) {
			holder.frame.getLayoutParams().height = (Resources.getSystem().getDisplayMetrics().widthPixels / 3);
			holder.frame.requestLayout();
		}
		if (framesActivity != null) {
			holder.frame.getLayoutParams().height = (Resources.getSystem().getDisplayMetrics().widthPixels / 3);
			holder.frame.requestLayout();
		}

		loadImage(position, holder.image,holder.progressBar);
		// The position is captured in the click listener at bind time, so a cell that moves
		// without being rebound still reports its old position.
		holder.bindClickListener(position, clickListener);
	}

	public void setClickListener(OnStickerClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Copies the entries into the adapter's own list, so later changes to the caller's list don't
	 * show until setPaths is called again. A null argument throws from addAll.
	 */
	public void setPaths(ArrayList<String> paths) {
		this.paths.clear();
		this.paths.addAll(paths);
		notifyDataSetChanged();
	}
	/**
	 * true makes the indicator VISIBLE and false makes it GONE, so a hidden indicator takes no
	 * layout space.
	 */
	public  void showProgress(boolean status,AVLoadingIndicatorView progressStatus) {
		if (status)
		{
			Log.e(tag,"--------------------progressStatus01: visibility visible");
			progressStatus.setVisibility(View.VISIBLE);
		}
		else
		{
			Log.e(tag,"--------------------progressStatus01: visibility gone");
			progressStatus.setVisibility(View.GONE);
		}
	}
	class StickerViewHolder extends RecyclerView.ViewHolder{
		TextView categoryText;
		ImageView image;
		AVLoadingIndicatorView progressBar;
		FrameLayout frame;


		public StickerViewHolder(View itemView) {
			super(itemView);
			categoryText = (TextView) itemView.findViewById(R.id.sticker_txt_category_1);
			image = (ImageView) itemView.findViewById(R.id.image01);
			frame = (FrameLayout) itemView.findViewById(R.id.frmImage01);
			progressBar=(AVLoadingIndicatorView) itemView.findViewById(R.id.progressBar01);
			// Every new cell starts with its indicator hidden.
			showProgress(false,progressBar);
		}
		public void bindClickListener(final int position, final OnStickerClickListener listener) {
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

	public StickerViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		// Inflated without a parent, so the layout attributes on the XML root are not applied;
		// RecyclerView gives the item its own layout params when it is attached.
		View view = LayoutInflater.from(context).inflate(R.layout.row_item_grid_sticker, null);
		StickerViewHolder stickerViewHolder = new StickerViewHolder(view);
		return stickerViewHolder;
	}

	public interface OnStickerClickListener {
		void onItemClick(int position);
	}
}

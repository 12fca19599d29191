/*
 * Supplies one view per ad for a flipping list, backed by an ArrayList of AdItem. Each getView
 * call inflates a fresh item_ads row, shows the item's name in its text view and has the shared
 * image loader fill its image view.
 */
package com.android.flipViewAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.model.AdItem;
import com.android.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;

import java.util.ArrayList;

public class FlipViewAdsAdapter extends BaseAdapter {
	/**
	 * Set by getView to the index it was last asked to render.
	 */
	int position;

	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private ArrayList<AdItem> items;

	public FlipViewAdsAdapter(Context context, ArrayList<AdItem> items) {
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoader.getInstance();
		// The list object itself is kept, so getCount and getView read its current contents.
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself, not an AdItem: for position 3 it returns 3.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/** Holds the views of one ad item. */
	static class ViewHolder {
		TextView moreAppsTitle;
		ImageView moreAppsImage;
		LinearLayout mainLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		this.position = position;
		ViewHolder holder;
		holder = new ViewHolder();
		// A new row is inflated on every call, even when convertView is supplied.
		convertView = inflater.inflate(R.layout.item_ads, parent, false);
		holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.ll_main);
		holder.moreAppsImage = (ImageView) convertView.findViewById(R.id.img_moreapps);
		holder.moreAppsTitle = (TextView) convertView.findViewById(R.id.txt_moreapps);

		Logger.log("FlipAdapter", "pos:- " + position);
		holder.moreAppsTitle.setText(items.get(position).name);
		// The loader puts the image named by the item's image field into the view.
		imageLoader.displayImage(items.get(position).image, holder.moreAppsImage);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

}

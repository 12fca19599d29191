/*
 * Backs a list of colour swatches, one row per ColorItem, tinting each row's background with the
 * item's hex colour and showing a check icon on selected items. getView reuses recycled rows
 * through a holder kept in the view's tag.
 */
package com.pelvavex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.utils.Logger;
import com.pelvavex.model.ColorItem;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;

import java.util.ArrayList;

public final class ColorAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;

	private ArrayList<ColorItem> items = new ArrayList<ColorItem>();
	private String tag = this.getClass().getSimpleName();

	public ColorAdapter(Activity activity) {
		super();
		this.activity = activity;
		this.inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside the list.
	 */
	public ColorItem getColorItem(int index) {
		return items.get(index);
	}

	/**
	 * The list and its items are copied, so later changes to the caller's items do not show up here. A null
	 * argument is logged and leaves the list empty, and the view is still notified.
	 */
	public void setItems(ArrayList<ColorItem> items) {
		try {
			this.items.clear();
			for (ColorItem item : items)
				this.items.add(new ColorItem(item.hex, item.selected));

		} catch (Exception e) {
			Logger.logException(e);
		}
		this.notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getColorItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {

		ColorHolder holder;
		if (convertView == null) {
			// Inflated with no parent, so the row root's layout attributes are dropped; the lint
			// warning for this is suppressed above.
			convertView = inflater.inflate(R.layout.row_item_color, null);
			holder = new ColorHolder();

			holder.swatch = (TextView) convertView
					.findViewById(R.id.iv_color);
			holder.checkIcon = (ImageView) convertView
					.findViewById(R.id.iv_selected);
			convertView.setTag(holder);
		} else {
			holder = (ColorHolder) convertView.getTag();
		}

		try {
			// The swatch background must be a GradientDrawable; a failed cast or an unparseable
			// hex such as #12 throws, the exception is only logged, and the recycled row keeps its
			// previous colour and icon.
			GradientDrawable gd = (GradientDrawable) holder.swatch
					.getBackground();
			gd.setColor(Color.parseColor(items.get(position).hex));
			// The icon is hidden with GONE rather than INVISIBLE, so it takes no space in
			// unselected rows.
			if (items.get(position).selected) {
				holder.checkIcon.setVisibility(View.VISIBLE);
			} else {
				holder.checkIcon.setVisibility(View.GONE);

			}
		} catch (Exception e) {
			Logger.logException(e);
		}

		return convertView;
	}

	public class ColorHolder {
		TextView swatch;
		ImageView checkIcon;
	}

}

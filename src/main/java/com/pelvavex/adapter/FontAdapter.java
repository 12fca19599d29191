/*
 * Backs a list of font choices, drawing a fixed Aa sample in each item's typeface loaded from the
 * app's assets on a white background, with a check icon on selected items. Rows are reused via a
 * holder kept in the view tag.
 */
package com.pelvavex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.utils.Logger;
import com.pelvavex.model.FontItem;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;

import java.util.ArrayList;

public final class FontAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;

	private ArrayList<FontItem> items = new ArrayList<FontItem>();
	private String tag = this.getClass().getSimpleName();

	public FontAdapter(Activity activity) {
		super();
		this.activity = activity;
		this.inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public FontItem getFont(int index) {
		return items.get(index);
	}

	public void setItems(ArrayList<FontItem> items) {
		try {
			this.items.clear();
			// Keeps the caller's FontItem objects rather than copies; a null list is logged and
			// leaves the list empty, and the view is still notified.
			this.items.addAll(items);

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
		return getFont(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {

		FontHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_item_text, null);
			holder = new FontHolder();

			holder.label = (TextView) convertView
					.findViewById(R.id.txt_font_style);
			holder.selectedIcon = (ImageView) convertView
					.findViewById(R.id.iv_selected);
			convertView.setTag(holder);
		} else {
			holder = (FontHolder) convertView.getTag();
		}

		try {
			holder.label.setText("Aa");
			// A Typeface is created from the asset path on every bind; a missing asset throws, the
			// exception is only logged, and the row's check icon keeps its recycled state.
			holder.label.setTypeface(Typeface.createFromAsset(
					activity.getAssets(), items.get(position).fontPath));

			// The label's background must be a GradientDrawable or the cast throws; it is set to
			// white on every bind.
			GradientDrawable gd = (GradientDrawable) holder.label
					.getBackground();
			gd.setColor(Color.parseColor("#ffffff"));
			if (items.get(position).selected) {
				holder.selectedIcon.setVisibility(View.VISIBLE);
			} else {
				holder.selectedIcon.setVisibility(View.GONE);

			}
		} catch (Exception e) {
			Logger.logException(e);
		}

		return convertView;
	}

	public class FontHolder {
		TextView label;
		ImageView selectedIcon;
	}

}

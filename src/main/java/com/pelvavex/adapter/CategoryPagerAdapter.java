/*
 * Supplies ViewPager pages, one per image name, each an inflated layout whose image view is filled
 * asynchronously from a URL built from the base URL, folder and subfolder. Pages are added to the
 * container on creation and removed on destruction, and the page layout itself serves as the page
 * key.
 */
package com.pelvavex.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.utils.Logger;
import com.android.wallpaper.WallpaperUrls;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;

import java.util.ArrayList;

public class CategoryPagerAdapter extends PagerAdapter {
	private Activity activity;
	private String folder;
	private String subFolder;
	private String tag = "MyAdapter";
    /**
     * A copy of the constructor's list, so the caller's later changes don't alter the page count.
     */
    private ArrayList<String> items = new ArrayList<String>();
	private ImageLoader imageLoader;

	public CategoryPagerAdapter(Activity activity, String folder,
                                String subFolder, ImageLoader imageLoader, ArrayList<String> items) {
		super();
		this.activity = activity;
		this.folder = folder;
		this.subFolder = subFolder;
		this.imageLoader = imageLoader;
		this.items.clear();
		this.items.addAll(items);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		ViewGroup layout = (ViewGroup) LayoutInflater.from(activity).inflate(
				R.layout.item_category_images, container, false);

		final ImageView imageView = ((ImageView) layout
				.findViewById(R.id.img_category));

		imageView.setOnTouchListener(new com.android.touch.TouchHandler(touchListener));
		// Clears the image before any load starts.
		imageView.setImageResource(0);

		// Null or empty names leave the page blank; otherwise folder a, subfolder b and name c.jpg
		// load the base URL followed by a/b/c.jpg.
		if (items.get(position)!=null && items.get(position).length()!=0) {
			
			Logger.log(tag, "url:"+ WallpaperUrls.getBaseUrl(activity)+folder+"/"
					+subFolder+"/"+items.get(position));
			imageLoader.displayImage(WallpaperUrls.getBaseUrl(activity)+folder+"/"
					+subFolder+"/"+items.get(position), imageView);
		}

		container.addView(layout);

		return layout;
	}

	@Override
	public boolean isViewFromObject(View v, Object obj) {
		// instantiateItem returns the page view itself, so identity comparison matches page and
		// key.
		return v == obj;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	

	com.android.touch.TouchCallback touchListener = new com.android.touch.TouchCallback() {
		@Override
		public void onTouchEvent(View v, MotionEvent event) {
			int action = event.getAction();

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				break;
			}
		}
	};
}

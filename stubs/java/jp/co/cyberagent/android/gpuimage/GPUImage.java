// Stand-in for GPUImage's jp.co.cyberagent.android.gpuimage.GPUImage: applies the filter on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {

	private Bitmap image;
	private GPUImageLookupFilter filter;

	public GPUImage(Context context) {
	}

	public void setImage(Bitmap bitmap) {
		image = bitmap;
	}

	/**
	 * GPUImage accepts any GPUImageFilter here, not only this one.
	 */
	public void setFilter(GPUImageLookupFilter filter) {
		this.filter = filter;
	}

	/** Returns a new bitmap: the image with the filter applied. */
	public Bitmap getBitmapWithFilterApplied() {
		return filter.apply(image);
	}
}

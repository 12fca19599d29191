// Stand-in for GPUImage's jp.co.cyberagent.android.gpuimage.GPUImageFilter: the pass-through filter.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageFilter {

	Bitmap apply(Bitmap image) {
		return image.copy(Bitmap.Config.ARGB_8888, true);
	}
}

/*
 * Shows the photos of the photo set as square thumbnails in a two-column grid. The list starts
 * empty; one GET fills it when the JSON answer arrives, and the adapter is told to redraw. A
 * failed request is only logged by the base handler, leaving the grid empty. The request is tied
 * to this activity so onDestroy can cancel it.
 */
package com.app.wallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.model.PhotoSetResponse;
import com.android.utils.AdConfig;
import com.android.utils.AppUtils;
import com.android.wallpaper.BaseResponseHandler;
import com.android.wallpaper.WallpaperUrls;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

/**
 * The image grid of the photo set (WallpaperUrls.getPhotoSetUrl): each photo's url_m in two
 * columns. The dashboard opens it when the image list can't be fetched.
 */
public class FlickerGrid extends Activity {

    /**
     * Filled only by the response callback; the adapter reads it directly.
     */
    private final ArrayList<PhotoSetResponse.PhotoSet.PhotoUrls> photos = new ArrayList<>();
    private ImageLoader imageLoader;
    private BaseAdapter adapter;
    private AsyncHttpClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = AppUtils.initImageLoader(this);
        // Side length, in pixels, of every grid cell.
        final int size = AdConfig.getThumbSize(this);
        GridView grid = new GridView(this);
        grid.setNumColumns(2);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused as they are; only their image is loaded again.
                ImageView image = (ImageView) convertView;
                if (image == null) {
                    image = new ImageView(FlickerGrid.this);
                    image.setLayoutParams(new AbsListView.LayoutParams(size, size));
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                // Each bind starts a load of the photo's medium-size URL into the cell.
                imageLoader.displayImage(photos.get(position).urlMedium, image);
                return image;
            }
        };
        grid.setAdapter(adapter);
        setContentView(grid);

        client = new AsyncHttpClient();
        client.get(this, WallpaperUrls.getPhotoSetUrl(this), new BaseResponseHandler(this) {
            @Override
            public void onResponse(int statusCode, Header[] headers, byte[] data) {
                // A null result from Gson, or a missing photo set or photo list, leaves the grid
                // unchanged.
                PhotoSetResponse response = new Gson().fromJson(new String(data, StandardCharsets.UTF_8), PhotoSetResponse.class);
                if (response != null && response.photoSet != null && response.photoSet.photos != null) {
                    photos.addAll(response.photoSet.photos);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels requests made with this activity as context, interrupting any that are running,
        // so no callback reaches the destroyed screen.
        client.cancelRequests(this, true);
        super.onDestroy();
    }
}

/*
 * Holds process-wide state. It configures Universal Image Loader and keeps one reusable banner
 * AdView with a loaded flag that activities can take, pause, resume or destroy. It also holds
 * category and item lists with a selected index and position, and shows messages through one
 * shared Toast. setCategories and setItems also store a random entry as JSON under
 * "APP_NOTIFY_DATA" in preferences. onCreate starts the alarm through AppUtils, stores a user
 * agent with the app version appended, initialises the image loader and creates the toast.
 */
package com.pelvavex.photosuit;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.model.ImageItem;
import com.android.utils.AdConfig;
import com.android.utils.AppConstants;
import com.android.utils.AppUtils;
import com.android.utils.Logger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;

public class MyApplication extends Application {
	private String tag = getClass().getSimpleName();

	/**
	 * A single Toast is reused; each showToast call sets new text on the same object.
	 */
	Toast toast;

	/**
	 * Paired with index as the selected category.
	 */
	private ArrayList<ImageItem> categories = new ArrayList<ImageItem>();
	private int index = 0;

	/**
	 * Paired with position as the selected item.
	 */
	private ArrayList<ImageItem> items = new ArrayList<ImageItem>();
	private int position = 0;


	/**
	 * Images are cached in memory and on disk, rotated by EXIF, decoded as ARGB_8888 and scaled
	 * exactly. The memory cache holds weak references and keeps one size per URI, and the disk
	 * cache has no size limit. Any failure is only logged, which leaves the loader uninitialised.
	 */
	public void initImageLoader() {
		try {
			// The second argument asks for external storage when it is available.
			File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext(), true);
			Logger.log(tag, "cacheDir:" + cacheDir.getAbsolutePath());

			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).considerExifParams(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.imageScaleType(ImageScaleType.EXACTLY)
					.build();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
					.threadPriority(3)
					.denyCacheImageMultipleSizesInMemory()
					.memoryCache( new WeakMemoryCache())
					.diskCache(new UnlimitedDiskCache(cacheDir))
					.defaultDisplayImageOptions(options)
					.build();
			ImageLoader.getInstance().init(config);
		} catch (Exception e) {
			Logger.logException(e);
		}

	}




	public void setPosition(int position) {
		this.position = position;
	}

	public void showToast(final Activity activity, final String msg) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if(toast == null) {
						toast = Toast.makeText(getApplicationContext(), "",
								Toast.LENGTH_SHORT);
					}
					toast.setText(msg);
					// Messages longer than 40 characters stay longer: 41 characters gives
					// LENGTH_LONG, and 40 gives LENGTH_SHORT.
					toast.setDuration(msg.length() > 40 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
					toast.show();
				} catch (Exception e) {
					Logger.logException(e);
				}
			}
		});

	}


	/**
	 * Shared between activities; getAdView and destroyAdView detach it from whatever layout holds
	 * it.
	 */
	public AdView adView;

	public boolean adLoaded = false;

	/**
	 * Each call builds a new AdView and replaces the reference. The unit id comes from the
	 * googleBannerKey preference, with AdConfig.googleBannerId as the default. The listener is
	 * attached after loadAd is called.
	 */
	public void loadAd(final Context context) {
		try {
			adLoaded = false;
			adView = new AdView(context);
			adView.setAdUnitId(AppUtils.getStringPref(context,
					AppConstants.googleBannerKey, AdConfig.googleBannerId));
			adView.setAdSize(AdSize.SMART_BANNER);

			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdConfig.TEST_DEVICE_ID)
					.addTestDevice(AdConfig.TEST_DEVICE_ID_2)
					.addTestDevice(AdConfig.TEST_DEVICE_ID_3).build();

			adView.loadAd(adRequest);

			adView.setAdListener(new AdListener() {

				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					try {
						// On failure the view is destroyed but the field still points to it, so
						// hasAdView stays true; the "reload_ad_view" preference is set to true.
						adLoaded = false;

						try {
							if (adView != null) {
								adView.destroy();
							}
							AppUtils.putBooleanPref(context,
									"reload_ad_view", true);
						} catch (Exception e) {
							Logger.logException(e);
						}
					} catch (Exception e) {
						Logger.logException(e);
					}
				}

				@Override
				public void onAdLoaded() {

					super.onAdLoaded();
					adLoaded = true;

				}

				@Override
				public void onAdClosed() {

					super.onAdClosed();

				}

				@Override
				public void onAdLeftApplication() {

					super.onAdLeftApplication();
				}
			});

		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * After the scan, a broadcast follows only when a URI came back; a null URI means only
	 * logging.
	 */
	public void refreshGallery(File file) {
		try {
			MediaScannerConnection.scanFile(
					getApplicationContext(),
					new String[]{file.getAbsolutePath()}, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(final String path, final Uri uri) {
							Logger.log(tag,
									"Gallery Refreshed Successfully");
							try {
								if (path != null) {
									Logger.log(tag, "Gallery Refreshed path:" + path);
								}
								if (uri != null) {
									Logger.log(tag, "Gallery Refreshed uri:" + uri);
									// From API 19 on, a scan broadcast is sent for the saved
									// file. Older versions broadcast a mount for the whole external
									// storage root instead.
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
										getApplicationContext().sendBroadcast(
												new Intent(
														Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
														Uri.fromFile(file))
										);
									} else {
										Intent intentRefresh = new Intent(
												Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
												+ Environment
												.getExternalStorageDirectory()));
										sendBroadcast(intentRefresh);
									}

								}
							} catch (Exception e) {
								Logger.logException(e);
							}
						}

					}

			);

		} catch (Exception e) {
			Logger.logException(e);
		}
	}


	/**
	 * Entries are copied into the app's own list. A random one is saved only when there are more
	 * than one; with exactly one entry the earlier saved value stays.
	 */
	public void setCategories(ArrayList<ImageItem> categories) {
		this.categories.clear();
		this.categories.addAll(categories);
		// saving a random item as notification data
		try {
			if (categories.size() > 1) {
				ImageItem item = categories.get(AppUtils.randomInRange(0,
						categories.size() - 1));
				String data = new Gson().toJson(item);
				Logger.log(tag, "Category::" + data);
				AppUtils.putStringPref(getApplicationContext(), "APP_NOTIFY_DATA", data + "");
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
	}


	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex must be installed here, before any code in the secondary dex files is loaded.
		MultiDex.install(this);
	}


	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Unlike refreshGallery, this only scans and logs, with no broadcast.
	 */
	public void notifyGallery(File file) {
		try {
			MediaScannerConnection.scanFile(
					getApplicationContext(),
					new String[]{file.getAbsolutePath()}, null,
					new MediaScannerConnection.OnScanCompletedListener() {

						public void onScanCompleted(final String path, Uri uri) {
							Logger.log(tag,
									"Gallery Refreshed Successfully");
							try {
								if (uri != null) {
									Logger.log(tag, "Gallery Refreshed uri:" + uri);

								}
								if (path != null) {
									Logger.log(tag, "Gallery Refreshed path:" + path);
								}
							} catch (Exception e) {
								Logger.logException(e);
							}
						}

					}

			);
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * Same copy-and-save rule as setCategories, applied to the item list.
	 */
	public void setItems(ArrayList<ImageItem> items) {
		this.items.clear();
		this.items.addAll(items);



		// saving a random item as notification data
        try {
            if (items.size() > 1) {
                ImageItem item = items.get(AppUtils.randomInRange(0,
                        items.size() - 1));
                String data = new Gson().toJson(item);
                Logger.log(tag, "Category::" + data);
                AppUtils.putStringPref(getApplicationContext(), "APP_NOTIFY_DATA", data + "");
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

	/**
	 * Returns the live list, so changes made by a caller change the app's state.
	 */
	public ArrayList<ImageItem> getItems() {
		return items;
	}

	/**
	 * The view is removed from its parent before it is destroyed, and the field is cleared so the
	 * next getAdView builds a fresh banner.
	 */
	public void destroyAdView(final Context context) {
		try {

			Logger.log(tag, "call:addDestory");
			if (adView != null) {

				try {
					if (adView.getParent() != null) {
						((ViewGroup) adView.getParent()).removeView(adView);
					}
				} catch (Exception e) {
					Logger.logException(e);
				}
				adView.destroy();
			}

			adView = null;
			adLoaded = false;
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	public int getPosition() {
		return position;
	}

	public int getIndex() {
		return index;
	}

	public boolean hasAdView() {
		return adView != null;
	}

	/**
	 * This returns true when the ad has loaded, or when adView.isLoading() returns true.
	 */
	public boolean isAdLoading() {


		// && binds tighter than ||, so this reads (adView != null && adLoaded) || (adView != null
		// && adView.isLoading()).
		if (adView != null && adLoaded || adView != null && adView.isLoading()) {
			Logger.log(tag, "isAdloading:true");
			return true;
		}
		Logger.log(tag, "isAdloading:false");
		return false;
	}

	public boolean isAdLoaded() {
		return adLoaded;
	}

	/**
	 * Pause and resume act only on a banner that has finished loading.
	 */
	public void pauseAd() {
		if (adView != null && adLoaded) {
			adView.pause();
		}
	}

	public void resumeAd() {
		if (adView != null && adLoaded) {
			adView.resume();
		}
	}

	/**
	 * A view can have only one parent, so an existing banner is detached before a new layout adds
	 * it. When there is no banner, a new one is returned while it is still loading.
	 */
	public AdView getAdView(Context context) {
		if (adView != null) {
			Logger.log(tag, "getAdView:!null");

			try {
				if (adView.getParent() != null) {
					((ViewGroup) adView.getParent()).removeView(adView);
				}
			} catch (Exception e) {
				Logger.logException(e);
			}
		} else {
			Logger.log(tag, "getAdView:null");
			loadAd(context);
		}
		return adView;
	}

	public ArrayList<ImageItem> getCategories() {
		return categories;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppUtils.startOrStopAlarm(true,getApplicationContext());


		try {
			PackageManager manager = getApplicationContext()
					.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					getApplicationContext().getPackageName(), 0);

			// With versionCode 12 and versionName "1.2", this builds "(12;1.2)", which is appended
			// to the system http.agent.
			StringBuilder sb = new StringBuilder();
			sb.append("(");
			sb.append(info.versionCode);
			sb.append(";");
			sb.append(info.versionName);
			sb.append(")");

			String defaultUserAgent = System.getProperty("http.agent");

			defaultUserAgent += sb.toString();

			AppUtils.putStringPref(getApplicationContext(), "User_Agent",
					defaultUserAgent);
			Logger.log(
					"onCreate",
					"http.agent:"
							+ AppUtils.getStringPref(getApplicationContext(),
							"User_Agent", ""));

		} catch (PackageManager.NameNotFoundException e) {
			Logger.logException(e);
		}
		initImageLoader();
		// Created eagerly here, so showToast only rebuilds the toast if this field is null.
		toast = Toast.makeText(getApplicationContext(), "",
				Toast.LENGTH_SHORT);
	}


}

/*
 * Shows downloaded sticker packs as a horizontal strip of category tiles above a three-column
 * sticker grid, and lets the user page categories, open a sticker for editing or fetch another
 * pack. onCreate scans the storage folder once through listStickerFiles, which fills the shared
 * lists categories, thumbPaths and stickerFilePaths. On each category change, partData is rebuilt
 * by matching those paths against the category folder name and is handed to the grid adapter.
 * loadStickers must run after initTabs, because checkNextDownloadLink edits the tile lists and
 * picks currentLinkIndex, the pack the "More" tile downloads. After a download the activity stores
 * the new folder count and recreates itself.
 */
package com.pelvavex.photosuit;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources.NotFoundException;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.utils.AdConfig;
import com.android.utils.AppConstants;
import com.android.utils.AppUtils;
import com.android.utils.Logger;
import com.pelvavex.adapter.StickerAdapter;
import com.pelvavex.adapter.StickerGridAdapter;
import com.pelvavex.download.DownloadFramesTask;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class StickerActivityNew extends BaseAdActivity implements OnClickListener {

	/**
	 * Adapter for the category strip; its public selectedPosition is also the index used to pick a
	 * folder name from categories.
	 */
	private StickerAdapter adapter;
	private StickerGridAdapter adapterSticker;
	private RecyclerView rvCategory, rvSticker;
	private GridLayoutManager mLayoutManagerSticker;
	private LinearLayoutManager mLayoutManagerCategory;
	private ImageView btn_next, btn_pre;
	private FrameLayout ll_sel_pic, ll_sel_picheader;
	/**
	 * Image path taken from the launching intent and passed on to StickerEditActivity; it stays
	 * null when the extra is absent.
	 */
	private String imgPath;
	private String sticker_dir_path;
	/**
	 * Folder under AppConstants.STORAGE_PATH that holds one subfolder per sticker pack, plus a
	 * pack's zip while it is being unpacked.
	 */
	private String StickerSubDir = "stickers/";
	private File sticker_dir;
	/**
	 * filterStickersByCategory clears, refills and returns this same list, so each call overwrites
	 * what the previous call returned.
	 */
	private ArrayList<String> partData=new ArrayList<String>();

	/**
	 * Receives the list that listStickerFiles returns, which is the stickerFilePaths field itself;
	 * it is the source every category filter reads from.
	 */
	private ArrayList<String> lstData=new ArrayList<String>();

	/**
	 * Folder names found by listStickerFiles, sorted case-insensitively in initTabs. Tile i is
	 * matched to categories.get(i), which lines up with categoryNames only when every folder name
	 * contains an underscore and there are at most 50 folders.
	 */
	ArrayList<String> categories=new ArrayList<String>();
	
	/**
	 * Rounds half-to-even at scale decimal places. The float is widened exactly, so values such as
	 * 0.125f, which are exact in binary, round to 0.12.
	 */
	public static float roundToScale(float value, int scale) {
		BigDecimal bd = new BigDecimal(value);
		bd = bd.setScale(scale, RoundingMode.HALF_EVEN);
		// floatValue gives the float nearest to the rounded decimal, so 3.25 comes back exact
		// while 1.23 comes back as the closest float to it.
		value = bd.floatValue();
		return value;
	}	

	/**
	 * Bottom-anchored confirmation for downloading the pack at currentLinkIndex. Only the Now
	 * button starts downloadSticker; the close icon and Later just dismiss it.
	 */
	private void showDownloadDialog(String text) {
		final Dialog dialog = new Dialog(getActivity2(), R.style.DialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (dialog.getWindow() != null) {
			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			final Window window = dialog.getWindow();
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// Copying the window's current attributes first means only the gravity changes when
			// they are written back.
			lp.copyFrom(window.getAttributes());
			lp.gravity = Gravity.BOTTOM;
			window.setAttributes(lp);
			LayoutInflater inflater = getActivity2().getLayoutInflater();
			View view = inflater.inflate(R.layout.dialog_download_sticker, null);
			TextView TitleTvD = ((TextView) view
					.findViewById(R.id.tvTitleText));
			TitleTvD.setTypeface(AppUtils.loadRobotoMedium(getActivity2()));
			final ImageView imgClose = (ImageView) view
					.findViewById(R.id.iv_close_dialog);
			final TextView txt_now = (TextView) view.findViewById(R.id.txt_now);
			final TextView txt_later = (TextView) view.findViewById(R.id.txt_later);
			final TextView txt_msg_mb = (TextView) view.findViewById(R.id.txt_msg_mb);
			
			
			// text must not be null. An empty string hides the size line; "3.25" shows "3.25 MB "
			// followed by the download_sub_mb_msg string.
			if(text.isEmpty()){
				txt_msg_mb.setVisibility(View.GONE);
			}else{
				txt_msg_mb.setText(text+" MB "+getString(R.string.download_sub_mb_msg));
			}
			
			
			
			dialog.setContentView(view);
			// The dialog is not shown if the activity is already finishing.
			if (!getActivity2().isFinishing())
				dialog.show();

			imgClose.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			txt_now.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The dialog closes before the download starts, so its own progress UI is not
					// covered by this dialog.
					downloadSticker();
				}
			});
			
			txt_later.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
	}

	/**
	 * pos indexes partData, the list the grid is showing, so the lookup must happen before another
	 * category replaces that list. The edit screen starts only when the ad flow calls
	 * onAdFinished, and this activity then finishes. Any exception, such as a pos outside
	 * partData, is logged and nothing opens.
	 */
	private void showStickerDetails(final int pos) {
		updateAdCounters();
		rotateAd();
		try {
			final Intent goToDetail = new Intent(this, StickerEditActivity.class);
			Log.e(className, "showImageDetails: -------img path"+imgPath);
			goToDetail.putExtra("sticker_path", partData.get(pos));
			goToDetail.putExtra(AppConstants.EXTRA_IMAGE_PATH, imgPath);
			processInterstitial(getActivity2(), new AdCallback() {
				@Override
				public void onAdFinished() {
					startActivityForResult(goToDetail,555);
					finish();
				}
			});
		} catch (Exception e) {
			Logger.logException(e);
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sticker_new);
		
		
		ll_sel_pic = ((FrameLayout)findViewById(R.id.ll_sel_pic));
		ll_sel_picheader = ((FrameLayout)findViewById(R.id.ll_sel_picheader));
	
		
		// Both frames start hidden on this screen.
		ll_sel_pic.setVisibility(FrameLayout.GONE);
		ll_sel_picheader.setVisibility(FrameLayout.GONE);
		
		Logger.log(className,"onCreate ::");

		registerFinishReceiver();

		Intent intent = getIntent();

		if (intent.hasExtra(AppConstants.EXTRA_IMAGE_PATH)) {
			imgPath = intent.getStringExtra(AppConstants.EXTRA_IMAGE_PATH);
		}

		initHelper();
		// Loads AdConfig.downloadUrls, which FileSizeTask reads with currentLinkIndex.
		AdConfig.loadDownloadUrls(this);

		// initTabs must come before loadStickers: checkNextDownloadLink reads the adapter and may
		// drop the trailing "More" entry that initTabs appends.
		initTabs();
		
		dataHelper.clearDiskCache();
		dataHelper.clearMemoryCache();
		
		loadStickers();

		// The banner is set up only when a network is available at creation time.
		if (AppUtils.isNetworkAvailable(getActivity2())) {
			setupBanner(R.id.adLayout);
		}
	}

	/**
	 * Number of direct subfolders in the stickers folder, set by loadStickers and compared with
	 * the stored per-link counts in checkNextDownloadLink.
	 */
	int stickerSize;
	
	DownloadFramesTask downloadTask;

	/**
	 * Closes this screen when an "ACTION_STICKER_FINISH" broadcast arrives. It is registered in
	 * onCreate and removed in onDestroy.
	 */
	BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("ACTION_STICKER_FINISH")) {
				Logger.log(className, "ACTION_STICKER_FINISH");
				getActivity2().finish();
			}
		}
	};

	private void registerFinishReceiver() {
		try {
			registerReceiver(finishReceiver, new IntentFilter("ACTION_STICKER_FINISH"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void unregisterFinishReceiver() {
		try {
			// unregisterReceiver throws IllegalArgumentException if the receiver was never
			// registered; that exception is caught and printed here.
			unregisterReceiver(finishReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		unregisterFinishReceiver();
		Log.e(className, "ONDESTROYYY FRAGMENT");
		Logger.log(className,"onDestroy ::");
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}



	private void initTabs() {

		rvCategory = (RecyclerView) findViewById(R.id.rvCat);
		btn_next = (ImageView) findViewById(R.id.sticker_img_next);
		btn_next.setOnClickListener(this);

		btn_pre = (ImageView) findViewById(R.id.sticker_img_previous);
		btn_pre.setOnClickListener(this);

		adapter = new StickerAdapter(getActivity2());
		
		mLayoutManagerCategory = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL , false);
		rvCategory.setLayoutManager(mLayoutManagerCategory);
		rvCategory.setItemAnimator(new DefaultItemAnimator());
		rvCategory.setAdapter(adapter);

		rvSticker = (RecyclerView) findViewById(R.id.rv_grid_sticker);
		adapterSticker = new StickerGridAdapter(getActivity2());

		// The sticker grid has three columns.
		mLayoutManagerSticker = new GridLayoutManager(this, 3);
		rvSticker.setLayoutManager(mLayoutManagerSticker);
		rvSticker.setItemAnimator(new DefaultItemAnimator());
		rvSticker.setAdapter(adapterSticker);

		sticker_dir_path = AppConstants.STORAGE_PATH + StickerSubDir;
		sticker_dir = new File(sticker_dir_path);

		// Besides returning sticker paths, this call fills categories and thumbPaths as side
		// effects, so it must run before the filter, the sort and setCategoryNames below.
		lstData = listStickerFiles(sticker_dir);
		
		// This must run before the sort below, so index 0 is the first directory in file-name
		// order. With no directories yet (nothing downloaded), the grid stays empty.
		if (!categories.isEmpty())
			partData = filterStickersByCategory(lstData.toArray(new String[lstData.size()]), categories.get(0));
		
		adapterSticker.setPaths(partData);
		
		// thumbPaths is also sorted case-insensitively by full path, so with one thumb file per
		// folder the tile images stay in the same order as these names.
		if (categories != null)
			Collections.sort(categories, new Comparator<String>() {
				@Override
				public int compare(String s1, String s2) {
					return s1.compareToIgnoreCase(s2);
				}
			});
		
		// Runs after the sort so each label matches the folder at the same index.
		setCategoryNames();
		
		// With no category on disk (the folder gone), there is always a pack to download.
		boolean noMoreLinks = !categories.isEmpty() && AppUtils.getBooleanPref(getActivity2(), "noMoreDown",false);
		
		Log.e(className, "initTab: ret-----"+noMoreLinks);
		
		// Makes "More" the last tile whenever further packs may exist. Example: with three
		// categories the tiles are 0 to 2, "More" is 3, and getItemCount() is 4.
		if(noMoreLinks){
			if(categoryNames.get(categoryNames.size()-1).equals("More")){
				thumbPaths.remove("img_more_download");
				categoryNames.remove("More");
				adapter.notifyDataSetChanged();
			}
		}else if (!noMoreLinks) {
			thumbPaths.add("img_more_download");
			categoryNames.add("More");
		}
		
		Log.e(className, "initTab: thumb list:::"+thumbPaths.toString());
		
		// The tile images and labels are two parallel lists handed to the adapter together.
		adapter.setItems(thumbPaths,categoryNames);
		
		
		
		rvCategory.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		adapterSticker.setPaths(partData);

		
		
		for (int i = 0; i < categoryNames.size(); i++) {
			Log.e(className, "initTab: category list"+categoryNames.get(i));
		}
		
		
		
		if(categories.size()>2){
			Log.e(className, "initTab: >2--");
			Log.e(className, "initTab: last item "+thumbPaths.get(thumbPaths.size()-1));
		}
		
		
		// The first category starts selected, so Previous is greyed right below.
		adapter.selectedPosition = 0;

		btn_pre.setColorFilter(getResources().getColor(R.color.gray1),
		Mode.MULTIPLY);

		adapter.setOnItemClickListener(new StickerAdapter.StickerItemClickListener() {
			@Override
			public void onItemClick(int pos) {
				updateAdCounters();
				rotateAd();

				updateArrowColors(pos);
				// The old tile is redrawn before selectedPosition is overwritten, so it loses its
				// selected look.
				adapter.notifyItemChanged(adapter.selectedPosition);
				adapter.selectedPosition = pos;
				
				
				// A tap on the trailing "More" tile checks the pack size first. moreDownloadMode =
				// 1 tells FileSizeTask.onPostExecute to open the dialog; offline, the dialog opens
				// at once with no size line.
				if (pos == (adapter.getItemCount() - 1) && categoryNames.get(categoryNames.size()-1).equals("More")) {
					
					Log.e(className, "changeGridItem: position:::::::"+AppUtils.getStringPref(getActivity2(), AdConfig.sizePrefKeys[currentLinkIndex], ""));
					
						moreDownloadMode = 1;
						if (AppUtils.isNetworkAvailable(getActivity2())) {
							fileSizeTask = new FileSizeTask();
							fileSizeTask.execute();
						} else {
							showDownloadDialog("");
						}
				} else {

					try {
						Log.e(className, "changeGridItem: row_index::::"+adapter.selectedPosition);
						if (rvCategory.findViewHolderForAdapterPosition(adapter.selectedPosition) != null) {
							Log.e(className, "changeGridItem: not null prev");
							View previousRow = rvCategory.findViewHolderForAdapterPosition(adapter.selectedPosition).itemView;
							ImageView previousImage = (ImageView) previousRow.findViewById(R.id.sticker_img_category);
							ImageView previousBackground = (ImageView) previousRow.findViewById(R.id.sticker_img_category_back);
							previousBackground.setVisibility(View.GONE);
								   previousImage.setColorFilter(getResources().getColor(R.color.clr_white),Mode.MULTIPLY);
						}
						
						// The grid refresh sits inside this check, so it runs only when the tapped
						// position has a bound view holder.
						if (rvCategory.findViewHolderForAdapterPosition(pos) != null) {
							Log.e(className, "changeGridItem: not null current item"+pos);
							adapter.selectedPosition = pos;
								  View currentRow = rvCategory.findViewHolderForAdapterPosition(pos).itemView;
								   						ImageView currentImage = (ImageView) currentRow.findViewById(R.id.sticker_img_category);
														ImageView currentBackground = (ImageView) currentRow.findViewById(R.id.sticker_img_category_back);
														currentBackground.setVisibility(View.VISIBLE);
														currentImage.setColorFilter(getResources().getColor(R.color.theme_layout_light),Mode.MULTIPLY);
							
								  	// pos is used directly as an index into categories, so it must
								  	// be a category tile, not the "More" tile.
								  	partData = filterStickersByCategory(lstData.toArray(new String[lstData.size()]), categories.get(pos));
							
									adapterSticker.setPaths(partData);
									rvSticker.scrollToPosition(0);
						}
						
					} catch (NotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		
		});

		// The grid reports positions within partData, which showStickerDetails uses to choose the
		// sticker.
		adapterSticker.setClickListener(new StickerGridAdapter.OnStickerClickListener() {

			@Override
			public void onItemClick(int position) {
				showStickerDetails(position);
			}
		});
	}

	/**
	 * Counts the pack folders into stickerSize, then walks the download links from the first one
	 * to choose currentLinkIndex.
	 */
	private void loadStickers() {
		sticker_dir_path = AppConstants.STORAGE_PATH + StickerSubDir;

		File sticker_dir = new File(sticker_dir_path);

		directoryFiles.clear();
		
		stickerSize = countStickerDirs(sticker_dir);
		
		checkNextDownloadLink(0);
	}
	
	/**
	 * Builds a label for each of the first 50 folder names that contains an underscore, using the
	 * text after the first underscore with its first letter upper-cased. For example, "03_love"
	 * becomes "Love" and "01_birthday_fun" becomes "Birthday_fun". Names without an underscore get
	 * no label.
	 */
	private void setCategoryNames(){
		
		
		categoryNames.clear();
		for (int i = 0; i < 50; i++) {
			
			if(categories.size()>i && categories.get(i).contains("_")){
				String result = categories.get(i).substring(categories.get(i).indexOf("_") + 1);
				
				String word=result.substring(0, 1).toUpperCase()+result.substring(1);
			
				categoryNames.add(word);
				Log.e(className, "setTextforCategory: text:::"+word);
			}
		}
	}
	
	/**
	 * Offline, only an alert is shown. Otherwise the pack at currentLinkIndex is fetched through
	 * DownloadFramesTask, and everything after the download happens in onFinish.
	 */
	private void downloadSticker() {
		if (AppUtils.isNetworkAvailable(getActivity2())) {

			Log.e(className, "DownloadSticker:------------------ " + currentLinkIndex);
			downloadTask = new DownloadFramesTask(getActivity2(), true, currentLinkIndex, new DownloadFramesTask.FrameDownloadCallback() {

				@Override
				public void onPrepare() {
				}

				@Override
				public void onDownloadStart() {

				}

				@Override
				public void onFinish() {
					sticker_dir_path = AppConstants.STORAGE_PATH + StickerSubDir;
					File sticker_dir = new File(sticker_dir_path);
					directoryFiles.clear();
					
					try {

						// The downloaded zip for this link is removed from the stickers folder
						// once the task finishes.
						File file = new File(AppConstants.STORAGE_PATH + StickerSubDir + AdConfig.ZIP_NAMES[currentLinkIndex]);
						file.delete();

						int count = countStickerDirs(sticker_dir);

						Logger.log(className, "--==stickerSizeAfterDownload==--" + count);
						// The new folder count is stored under this link's key. On the next
						// launch, checkNextDownloadLink compares stickerSize with it to decide
						// whether this pack is present.
						AppUtils.putIntPref(getActivity2(), AdConfig.countPrefKeys[currentLinkIndex], count);

						dataHelper.clearDiskCache();
						dataHelper.clearMemoryCache();
						
						// Recreating reruns onCreate, which rescans the folder and rebuilds every
						// list and tile.
						getActivity2().recreate();
					} catch (Exception e) {
						Logger.logException(e);
					}
				}
			});
			downloadTask.execute();
		} else {
			dialogHelper.showAlert(getActivity2(), getString(R.string.connection_title),
					getString(R.string.connection_not_available));
		}
	}
	
	/**
	 * Index shared by AdConfig.downloadUrls, ZIP_NAMES, countPrefKeys and sizePrefKeys;
	 * checkNextDownloadLink chooses it.
	 */
	private int currentLinkIndex = 0;
	FileSizeTask fileSizeTask;
	/**
	 * Set to 1 by a tap on "More", so FileSizeTask opens the download dialog. Any other value
	 * makes FileSizeTask only log a comparison with the stored size.
	 */
	int moreDownloadMode = 0;
	
	/**
	 * Reads the Content-Length of the current pack's URL off the main thread, with a progress
	 * indicator shown from onPreExecute until onPostExecute.
	 */
	class FileSizeTask extends AsyncTask<Void, Void, Float> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(true);
		}

		@Override
		protected Float doInBackground(Void... params) {
			URL url = null;
			try {
				url = new URL(AdConfig.downloadUrls[currentLinkIndex]);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return null;
			}

			URLConnection urlConnection = null;
			try {
				urlConnection = url.openConnection();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			try {
				// Each failing step (bad URL, open, connect) returns null rather than throwing.
				urlConnection.connect();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			// A bad URL, a failed connect or no length from the server (getContentLength -1)
			// gives null, and onPostExecute shows no size.
			return urlConnection.getContentLength() < 0 ? null : (float) urlConnection.getContentLength();
		}

		@Override
		protected void onPostExecute(Float result) {
			// Example: 3,407,872 bytes / 1024 = 3328 KB, and 3328 / 1024 = 3.25 MB, which rounds
			// to 3.25. A null result gives 0.
			float fileSizeInKB = result == null ? 0 : result / 1024;
			// Convert the KB to MegaBytes (KB/1024)
			float fileSizeInMB = fileSizeInKB / 1024;

			fileSizeInMB = roundToScale(fileSizeInMB, 2);

			Logger.log(className, "fileSizeInMB ::" + fileSizeInMB);

			if (moreDownloadMode == 1) {
				// No size gives an empty text, which hides the MB line.
				showDownloadDialog(result == null ? "" : ""+fileSizeInMB);
			} else {
				// The stored value is compared as text, such as "3.25", and either way the result
				// is only logged.
				if (!AppUtils.getStringPref(getActivity2(), AdConfig.sizePrefKeys[currentLinkIndex], "0").equals(""+fileSizeInMB)) {
					Logger.log(className, "MMMMBBBB"+fileSizeInMB);
				} else {
					Logger.log(className, "ELSE MMMMBBBB"+fileSizeInMB);
				}
			}
			showProgress(false);
		}
	}

	/**
	 * Walks dir depth-first. Each subfolder name is added to categories before the walk goes into
	 * it, so nested folders become categories too. The lists are never cleared here, so each call
	 * appends to what earlier calls left. The returned list is the stickerFilePaths field itself.
	 */
	public ArrayList<String> listStickerFiles(File dir) {

		File[] listFile = dir.listFiles();
	
		// Entries are sorted by name, case-sensitively, at each level; sorting is needed only when
		// there are two or more.
		if (listFile != null && listFile.length > 1) {
			Arrays.sort(listFile, new Comparator<File>() {
				@Override
				public int compare(final File object1, final File object2) {
					return object1.getName().compareTo(object2.getName());
				}
			});
		}

		if (listFile != null && listFile.length > 0) {
			for (int i = 0; i < listFile.length; i++) {
				if (listFile[i].isDirectory()) {
					categories.add(listFile[i].getName());
					listStickerFiles(listFile[i]);
				} else {
					if (listFile[i].getName().endsWith(".data")) {
						if (listFile[i].getName().endsWith("thumb.data")) {
							thumbPaths.add("file://" + listFile[i].getAbsolutePath());
							Collections.sort(thumbPaths, new Comparator<String>() {
								@Override
								public int compare(String s1, String s2) {
									return s1.compareToIgnoreCase(s2);
								}
							});
						} else {
							stickerFilePaths.add("file://" + listFile[i].getAbsolutePath());
						}
					}
				}
			}
		}
		return stickerFilePaths;
	}

	private ArrayList<String> categoryNames=new ArrayList<String>();

	/**
	 * Keeps each path that contains text anywhere. For example, text "01_love" keeps
	 * ".../stickers/01_love/a.data". partData is cleared first and then refilled, so the list a
	 * caller got earlier changes too.
	 */
	public ArrayList<String> filterStickersByCategory(String[] data, String text) {
		partData.clear();
		try {
			Logger.log(className, "txt_cat :" + categoryNames.size());
				
				String[] CategoryAll = new String[data.length];
				
				String[] StickerCategoryDirList = data;
				int count = 0;
				for (int i = 0; i < StickerCategoryDirList.length; i++) {
					String content = StickerCategoryDirList[i];
					if (content.contains(text)) {
						Logger.log(className, "content :: " + content);
						partData.add(content);
						Logger.log(className, "count :" + count);
						CategoryAll[count] = content;
						count++;
					}
				}
			
		} catch (Exception e) {
			Log.e(className, "getImageOfCategory: -----" + e.getMessage());
			e.printStackTrace();
		}

		return partData;
	}

	/**
	 * Counts only the direct subfolders of dir. A missing or unreadable folder, where listFiles
	 * returns null, gives 0. subDirNames is rebuilt on each call.
	 */
	public int countStickerDirs(File dir) {
		File[] file_array = dir.listFiles();
		subDirNames.clear();
		if (file_array != null && file_array.length > 0) {
			for (int i = 0; i < file_array.length; i++) {
				if (file_array[i].isDirectory()) {
					subDirNames.add(file_array[i].getName());
				}
			}
		}

		return subDirNames.size();
	}

	private void updateArrowColors(int position) {

				Log.e(className, "changeGridItem: "+adapter.selectedPosition+" "+position+" "+adapter.getItemCount());
				
		if(categoryNames.get(categoryNames.size()-1).equals("More")){
			// When "More" is the last tile, the last real category sits at getItemCount() - 2, so Next is
			// greyed from there.
			if (position >= (adapter.getItemCount() - 2)) {
				btn_next.setColorFilter(Color.parseColor("#c6c6c6"),android.graphics.PorterDuff.Mode.MULTIPLY);
				btn_next.setColorFilter(getResources().getColor(R.color.gray1),Mode.MULTIPLY);
			} else
				btn_next.setColorFilter(getResources().getColor(R.color.white),Mode.MULTIPLY);
		}else{
			if (position >= (adapter.getItemCount() - 1)) {
				btn_next.setColorFilter(Color.parseColor("#c6c6c6"),android.graphics.PorterDuff.Mode.MULTIPLY);
				btn_next.setColorFilter(getResources().getColor(R.color.gray1),Mode.MULTIPLY);
			} else
				btn_next.setColorFilter(getResources().getColor(R.color.white),Mode.MULTIPLY);
		}
		

		// Previous is greyed only at the first tile.
		if (position < 1)
			btn_pre.setColorFilter(getResources().getColor(R.color.gray1),Mode.MULTIPLY);
		else
			btn_pre.setColorFilter(getResources().getColor(R.color.white),Mode.MULTIPLY);
	}

	@Override
	public void onClick(View view) {

		// Every arrow press counts toward ad rotation, even when the selection cannot move.
		updateAdCounters();
		rotateAd();
		
		switch (view.getId()) {
		case R.id.sticker_img_next:

			if(categoryNames.get(categoryNames.size()-1).equals("More")){
				
				// With a "More" tile, Next stops before it, so paging never starts a download.
				// Example with 4 items: from 1 it moves to 2, since 2 < 3; from 2 it stays.
				if ((adapter.selectedPosition + 1) < (adapter.getItemCount() - 1)) {
					adapter.notifyItemChanged(adapter.selectedPosition);
					adapter.selectedPosition = adapter.selectedPosition + 1;
					Log.e(className, "onClick: next click----" + adapter.selectedPosition);
					rvCategory.scrollToPosition(adapter.selectedPosition);
					adapter.notifyItemChanged(adapter.selectedPosition);
					partData = filterStickersByCategory(lstData.toArray(new String[lstData.size()]),categories.get(adapter.selectedPosition));
					adapterSticker.setPaths(partData);
					rvSticker.scrollToPosition(0);
				}
				
			}else{
				// Without "More", the last allowed position is getItemCount() - 1.
				if ((adapter.selectedPosition + 1) < adapter.getItemCount()) {
					adapter.notifyItemChanged(adapter.selectedPosition);
					adapter.selectedPosition = adapter.selectedPosition + 1;
					Log.e(className, "onClick: next click----" + adapter.selectedPosition);
					rvCategory.scrollToPosition(adapter.selectedPosition);
					adapter.notifyItemChanged(adapter.selectedPosition);
					partData = filterStickersByCategory(lstData.toArray(new String[lstData.size()]),categories.get(adapter.selectedPosition));
					adapterSticker.setPaths(partData);
					rvSticker.scrollToPosition(0);
				}
			}

			updateArrowColors(adapter.selectedPosition);
			
			Log.e(className, "onClick: more download::::: SIZE"+adapter.getItemCount()+" "+adapter.selectedPosition);
			
			 if(!categoryNames.get(categoryNames.size()-1).equals("More")){
				 Log.e(className, "onClick: more download:::::inside more"+(adapter.getItemCount()-2)+" "+adapter.selectedPosition);
					// With no "More" tile, Next greys on the last category.
					if ((adapter.selectedPosition + 1) >= adapter.getItemCount())
						btn_next.setColorFilter(getResources().getColor(R.color.gray1),Mode.MULTIPLY);
					else
						btn_next.setColorFilter(getResources().getColor(R.color.white),Mode.MULTIPLY);
			 }else{
					// With a "More" tile, Next greys on the last category before it.
					if (adapter.selectedPosition >= (adapter.getItemCount() - 2))
						btn_next.setColorFilter(getResources().getColor(R.color.gray1),Mode.MULTIPLY);
					else
						btn_next.setColorFilter(getResources().getColor(R.color.white),Mode.MULTIPLY);
			 }
			

			break;
		case R.id.sticker_img_previous:

			// Previous never moves below 0.
			if ((adapter.selectedPosition - 1) >= 0) {
				adapter.notifyItemChanged(adapter.selectedPosition);
				adapter.selectedPosition = adapter.selectedPosition - 1;
				Log.e(className, "onClick: next click----" + adapter.selectedPosition);
				rvCategory.scrollToPosition(adapter.selectedPosition);
				adapter.notifyItemChanged(adapter.selectedPosition);
				partData = filterStickersByCategory(lstData.toArray(new String[lstData.size()]),categories.get(adapter.selectedPosition));
				adapterSticker.setPaths(partData);
				rvSticker.scrollToPosition(0);
			}

			updateArrowColors(adapter.selectedPosition);

			// Previous greys on the first category.
			if (adapter.selectedPosition < 1)
				btn_pre.setColorFilter(getResources().getColor(R.color.gray1),Mode.MULTIPLY);
			else
				btn_pre.setColorFilter(getResources().getColor(R.color.white),Mode.MULTIPLY);

			break;

		default:
			break;
		}
	}

	// Walks the download links to find the next one whose stickers are not yet fully present.
	private void checkNextDownloadLink(int arrayPos) {
		// For each link, c is its stored count. If c is nonzero and stickerSize >= c, the pack is
		// present and the walk moves on. If c is 0, that link becomes current and the walk stops.
		// If stickerSize < c, either all counts are reset or the link is marked current and the
		// walk continues. Example: counts [5, 9, 0] with stickerSize 9 pass links 0 and 1 and stop
		// at 2.
		Log.e(className, "CheckForNextDownloadLink: "+arrayPos+"pos "+currentLinkIndex);
		// Past the last link, every count was nonzero and covered. The trailing "More" tile is
		// removed, and "noMoreDown" is saved for initTabs to read on the next create.
		if (arrayPos >= AdConfig.countPrefKeys.length) {
			
			if(thumbPaths.get(thumbPaths.size()-1).equals("img_more_download")){
				thumbPaths.remove(thumbPaths.size()-1);
				categoryNames.remove(categoryNames.size()-1);
				adapter.notifyDataSetChanged();
			}
			
			noMoreDownload = true;
			AppUtils.putBooleanPref(getActivity2(), "noMoreDown",
					true);
			return;
		} else {
			// Every call that has not passed the end writes false, so the flag clears again once a
			// new link needs downloading.
			AppUtils.putBooleanPref(getActivity2(), "noMoreDown",
					false);
		}
		
		if(arrayPos<AdConfig.countPrefKeys.length){
			
			Logger.log(className, "Link Number ==>> " + arrayPos);


			Logger.log(className, "FileCount==>" + arrayPos + " - " + AppUtils.getIntPref(getActivity2(), AdConfig.countPrefKeys[arrayPos], 0));
			
			Logger.log(className, "--==SizeArray==--count:"+adapter.getItemCount() );
			
			if (stickerSize >= AppUtils.getIntPref(getActivity2(), AdConfig.countPrefKeys[arrayPos], 0)
					&& AppUtils.getIntPref(getActivity2(), AdConfig.countPrefKeys[arrayPos], 0) != 0) {

				Logger.log(className, "--==stickerSizeINN==--" + stickerSize);
				Logger.log(className, "--==PrefDirSize==--"
						+ AppUtils.getIntPref(getActivity2(), AdConfig.countPrefKeys[arrayPos], 0));
			} else {
				// Given the first test failed, this holds only when c is 0, meaning the link was
				// never downloaded.
				if (stickerSize >= AppUtils.getIntPref(getActivity2(), AdConfig.countPrefKeys[arrayPos], 0)) {
					currentLinkIndex = arrayPos;
					Logger.log(className, "--==stickerSizeOUT==--" + stickerSize);
					Logger.log(className, "--==PrefDirSize==--"+ AppUtils.getIntPref(getActivity2(), AdConfig.countPrefKeys[arrayPos], 0));

					return;
				}
				Logger.log(className, "--==PrefDirSize==--"+ AppUtils.getIntPref(getActivity2(), AdConfig.countPrefKeys[arrayPos], 0));
				Logger.log(className, "--==stickerSizeOUT=<<<=--" + stickerSize);
				// Example: c = 9 and stickerSize = 2 gives 2 <= 9/2 + 1 = 5. Link 0 becomes
				// current and every stored count is zeroed.
				if (stickerSize <= ((AppUtils.getIntPref(getActivity2(), AdConfig.countPrefKeys[arrayPos], 0) / 2) + 1)) {
					currentLinkIndex = 0;

					for (int i = 0; i < AdConfig.countPrefKeys.length; i++) {
						AppUtils.putIntPref(getActivity2(), AdConfig.countPrefKeys[i], 0);
					}
					return;
				} else {
					// A partly present pack becomes current, but the walk goes on, so a later link
					// can still replace it.
					currentLinkIndex = arrayPos;
				}
			}
			checkNextDownloadLink(arrayPos + 1);
		}
		
		
	}

	/**
	 * Set true only when the walk in checkNextDownloadLink passes the last link.
	 */
	static boolean noMoreDownload;
	
	/**
	 * Also referenced as lstData, since listStickerFiles returns this list.
	 */
	ArrayList<String> stickerFilePaths = new ArrayList<>();
	/**
	 * Tile image paths, in the same order as categoryNames. While the "More" tile is shown, the
	 * key "img_more_download" is the last entry.
	 */
	ArrayList<String> thumbPaths = new ArrayList<>();
	private ArrayList<File> directoryFiles = new ArrayList<>();
	private ArrayList<String> subDirNames = new ArrayList<>();
}

/*
 * Lets the user pick a photo frame from files stored under the app's "frames/" folder and sends
 * the chosen category's file list and position back to the calling screen. listDataFiles walks the
 * folder once and fills the shared lists categoryFolders, thumbUris and dataFileUris.
 * setCategoryNames then turns the folders into tab labels, and filterStickers picks the files of
 * one category for the three-column grid. checkDownloadState compares the current file count with
 * a stored count to decide whether a trailing "More" tab is shown; that tab opens a download
 * dialog, and the download callback stores the new count and recreates the activity. The static
 * selectedCategory and StickerAdapter.selectedPosition hold the selected tab for the arrow
 * buttons, the tab clicks and the grid clicks.
 */
package com.pelvavex.photosuit;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.utils.AdConfig;
import com.android.utils.AppConstants;
import com.android.utils.AppUtils;
import com.android.utils.Logger;
import com.android.wallpaper.WallpaperUrls;
import com.pelvavex.adapter.StickerAdapter;
import com.pelvavex.adapter.StickerGridAdapter;
import com.pelvavex.download.DownloadStickerTask;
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

/**
 * Arrow clicks arrive here through View.OnClickListener; tab and grid clicks come through
 * listeners set in initViews.
 */
public class FramesActivity extends BaseAdActivity implements View.OnClickListener
        {
/*====== LAYOUTS ===========*/
private FrameLayout selPicLayout, selPicHeaderLayout;

    /*======= IMAGE BUTTON ======*/
private ImageView nextButton;
private ImageView prevButton;


    /*==== INTEGER ======*/
   static int selectedCategory;
    static boolean loading;
    int scrollIndex;
    /**
     * Decides what FileSizeTask does with its result: 0, set by checkDownloadState, only logs a
     * comparison; 1, set when the "More" tab is chosen, opens the download dialog.
     */
    int sizeDialogMode=0;
    /**
     * Indexes AdConfig.sizePrefKeys when the stored download size is read; it starts at 0 and
     * nothing here changes it.
     */
    private int urlIndex=0;

    /*===== STRINGS =====*/
    private String framesFolderName="frames/";
    private String selectedFrame;
    private String framesPath;

    /*===== FILES ===*/
    private File framesDir;

/*===== LISTS ===*/
private ArrayList<String> dataFileList = new ArrayList<>();
/**
 * One label per category folder, in folder order, with "More" appended when checkDownloadState
 * adds the download tab.
 */
private ArrayList<String> categoryNames = new ArrayList<>();
/**
 * filterStickers clears and refills this one list and returns it, so each call replaces the result
 * of the call before.
 */
private ArrayList<String> stickerList = new ArrayList<>();
/**
 * Filled in returnSelectedFrame and sent to DashActivity as "Frame_Array".
 */
private ArrayList<String> frameData =new ArrayList<>();
    /**
     * Folder names in the order listDataFiles meets them, then sorted ignoring case. An index here
     * is a tab position, and highlightCategory and returnSelectedFrame use it to pick a folder.
     */
    ArrayList<String> categoryFolders = new ArrayList<>();
    ArrayList<String> dataFileUris = new ArrayList<>();
    ArrayList<String> thumbUris = new ArrayList<>();
    /**
     * countFiles only adds to this list, so each caller clears it before counting.
     */
    private ArrayList<File> countedFiles = new ArrayList<>();
    private  ArrayList<String> pendingFiles = new ArrayList<>();


/*====== RECYCLER VIEW ==========*/
private RecyclerView categoryRecycler;
private RecyclerView stickerRecycler;

/*====== LAYOUT MANAGER ===========*/
private LinearLayoutManager  categoryLayoutManager;
private GridLayoutManager stickerLayoutManager;


    /*======= ADAPTER ==========*/
    private StickerAdapter categoryAdapter;
    private StickerGridAdapter stickerAdapter;

    /*======= ASYNC TASK =========*/
     DownloadStickerTask downloadTask;
     /**
      * Each size check makes a new task, as an AsyncTask instance can be executed only once.
      */
     FileSizeTask fileSizeTask;

    /*==========================================
    *              FINISH RECEIVER
    * =========================================*/

    private void registerFinishReceiver() {
        try {
            registerReceiver(finishReceiver, new IntentFilter("ACTION_STICKER_FINISH"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * unregisterReceiver throws when the receiver is not registered; that case is caught and
     * printed.
     */
    private void unregisterFinishReceiver() {
        try {
            unregisterReceiver(finishReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes this activity whenever an "ACTION_STICKER_FINISH" broadcast arrives while it is
     * registered.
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

    /**
     * new BigDecimal(float) keeps the float's exact binary value, and HALF_EVEN rounds a tie to
     * the even digit: 2.125f is exact in binary, so it becomes 2.12, not 2.13. The result is the
     * float nearest the rounded decimal.
     */
    public static float roundFloat(float f, int places) {
        BigDecimal bigDecimal = new BigDecimal(f);
        bigDecimal = bigDecimal.setScale(places, RoundingMode.HALF_EVEN);
        return bigDecimal.floatValue();
    }

    /**
     * Builds a bottom-aligned, transparent dialog offering the frame download. An empty
     * sizedownload hides the size line; "now" dismisses and calls startDownload, while the close
     * icon and "later" only dismiss. Nothing is built when the dialog has no window.
     */
    private void showDownloadDialog(String sizedownload) {
        final Dialog dialog = new Dialog(getActivity2(), R.style.DialogTheme);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The current window attributes are copied first so that only the gravity differs when
            // they are set back.
            wmlp.copyFrom(window.getAttributes());
            wmlp.gravity = Gravity.BOTTOM;

            window.setAttributes(wmlp);


            LayoutInflater li = getActivity2().getLayoutInflater();
            View convertView = li.inflate(R.layout.dialog_download_sticker, null);

            TextView title = (TextView) convertView.findViewById(R.id.tvTitleText);
            TextView msg1 = (TextView) convertView.findViewById(R.id.txt_msg1);
            msg1.setText("Download more varieties of frames.");
            title.setTypeface(AppUtils.loadRobotoMedium(getActivity2()));
            ImageView iv_close_dialog = (ImageView) convertView.findViewById(R.id.iv_close_dialog);
            TextView txt_now = (TextView) convertView.findViewById(R.id.txt_now);
            TextView txt_later = (TextView) convertView.findViewById(R.id.txt_later);
            TextView txt_msg_mb = (TextView) convertView.findViewById(R.id.txt_msg_mb);
            title.setText("Load more Frames");
            if (sizedownload.isEmpty()) {
                txt_msg_mb.setVisibility(View.GONE);
            } else {
                // A size of "5.0" shows as "5.0 MB " followed by the download_sub_mb_msg string.
                txt_msg_mb.setText(sizedownload + " MB" + " " + getString(R.string.download_sub_mb_msg));
            }
            dialog.setContentView(convertView);
            // Showing a dialog for an activity that is finishing fails because its window is going
            // away, so the show is skipped then.
            if (!(getActivity2()).isFinishing())
                dialog.show();
            iv_close_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            txt_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    startDownload();
                }
            });

            txt_later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

        }
    }


    /*==========================================
    *              MAIN FUNCTIONS
    * =========================================*/

    @Override
    public void onClick(View v) {
        // Every arrow click counts for the ad rotation before any check, including clicks that
        // return early below.
        updateAdCounters();
        rotateAd();
        switch (v.getId()){
            case R.id.sticker_img_next:
                // With a trailing "More" tab the last frame category is at getItemCount() - 2;
                // without it, at getItemCount() - 1. Both branches below use this offset.
                Log.e(className, "onClick: more download::::: SIZE"+categoryAdapter.getItemCount()+" "+ StickerAdapter.selectedPosition );
          /*if next arrow highlight*/
                if (!categoryNames.get(categoryNames.size() - 1).equals("More")) {
                    Log.e(className, "onClick: more download:::::inside more"+(categoryAdapter.getItemCount() - 2)+" "+ StickerAdapter.selectedPosition );
                    // The tint reflects the position before the move: with 5 tabs and no "More",
                    // selected 2 gives 3 < 4 and stays white, while selected 3 gives 4 < 4 and
                    // turns gray.
                    if (StickerAdapter.selectedPosition + 1 < categoryAdapter.getItemCount() - 1) {
                        nextButton.setColorFilter( getResources().getColor(R.color.white), android.graphics.PorterDuff.Mode.MULTIPLY);
                    } else {
                        nextButton.setColorFilter( getResources().getColor(R.color.gray1), android.graphics.PorterDuff.Mode.MULTIPLY);
                    }
                }else{
                    // With "More" as the sixth tab (count 6), selected 2 gives 2 < 3 and stays
                    // white; selected 3 turns gray, because the move lands on index 4, the last
                    // category.
                    if (StickerAdapter.selectedPosition < categoryAdapter.getItemCount() - 3) {
                        nextButton.setColorFilter( getResources().getColor(R.color.white), android.graphics.PorterDuff.Mode.MULTIPLY);
                    } else {
                        nextButton.setColorFilter( getResources().getColor(R.color.gray1), android.graphics.PorterDuff.Mode.MULTIPLY);
                    }

                }

                Log.e(className, "onClick:----next ");

                if (!categoryNames.get(categoryNames.size() - 1).equals("More")) {
                    Log.e(className, "onClick:----next more ");
                    // Stops when no next tab exists or the current tab has no view holder (it is
                    // scrolled off screen), since its view is needed just below.
                    if ((StickerAdapter.selectedPosition + 1 >= categoryAdapter.getItemCount()) ||
                            categoryRecycler.findViewHolderForAdapterPosition(StickerAdapter.selectedPosition)==null) return;
                }else{
                    // With "More" present the arrow stops before it, so the next arrow never
                    // reaches the download tab.
                    if ((StickerAdapter.selectedPosition + 1 >= categoryAdapter.getItemCount()-1) ||
                            categoryRecycler.findViewHolderForAdapterPosition(StickerAdapter.selectedPosition)==null) return;
                }

                View view=categoryRecycler.findViewHolderForAdapterPosition(StickerAdapter.selectedPosition).itemView;
                ImageView icon=(ImageView)view.findViewById(R.id.sticker_img_category);
                TextView txt_Cat=(TextView)view.findViewById(R.id.sticker_txt_category_1);
                // The tab being left is tinted black before highlightCategory moves the selection.
                icon.setColorFilter(getResources().getColor(R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);

                // Scrolling to two past the current tab brings the tab after the new one into
                // view.
                categoryRecycler.scrollToPosition(StickerAdapter.selectedPosition+2);
                highlightCategory(StickerAdapter.selectedPosition+1);
                break;
            case R.id.sticker_img_previous:
                  /*if prev arrow highlight*/
                if ((StickerAdapter.selectedPosition > 1)){
                    prevButton.setColorFilter( getResources().getColor(R.color.white), android.graphics.PorterDuff.Mode.MULTIPLY);
                }else{
                    prevButton.setColorFilter( getResources().getColor(R.color.gray1), android.graphics.PorterDuff.Mode.MULTIPLY);

                }
                // At the first tab there is nothing to go back to.
                if (StickerAdapter.selectedPosition - 1 < 0) return;
                Log.e(className, "onClick: "+( categoryRecycler.findViewHolderForAdapterPosition(StickerAdapter.selectedPosition)==null));

                // The current tab's view holder is null when the tab is off screen, and its icon
                // must be reached below.
                if (categoryRecycler.findViewHolderForAdapterPosition(StickerAdapter.selectedPosition)==null) return;

                ((ImageView)categoryRecycler.findViewHolderForAdapterPosition(StickerAdapter.selectedPosition).itemView.
                        findViewById(R.id.sticker_img_category)).setColorFilter( getResources().getColor(R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);
                categoryRecycler.scrollToPosition(StickerAdapter.selectedPosition-2);
                if (scrollIndex < 0) return;
                highlightCategory(StickerAdapter.selectedPosition-1);

                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sticker_new);

        // The progress view stays up until one of the two paths in initViews or a FileSizeTask
        // hides it.
        showProgress(true);
        selPicLayout=(FrameLayout) findViewById(R.id.ll_sel_pic);
        selPicHeaderLayout=(FrameLayout) findViewById(R.id.ll_sel_picheader);
        selPicLayout.setVisibility(View.GONE);
        selPicHeaderLayout.setVisibility(View.GONE);

        Logger.log(this.className, "onCreate ::");

        // Registered before anything else can fail, so a finish broadcast reaches this screen
        // during the whole session.
        registerFinishReceiver();

        // Get Intent Data
        Intent i = getIntent();
        if (i.hasExtra(AppConstants.frameExtraKey)) {
            selectedFrame = i.getStringExtra(AppConstants.frameExtraKey);
        }
        initHelper();
        initViews();
        // Both helper caches are cleared on each start so that freshly downloaded frames are
        // loaded rather than cached images.
        dataHelper.clearDiskCache();
        dataHelper.clearMemoryCache();
        // The banner is set up only when a network is available at creation.
        if (AppUtils.isNetworkAvailable(getActivity2()))
            setupBanner(R.id.adLayout);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {

        // Pairs with registerFinishReceiver in onCreate.
        unregisterFinishReceiver();
        Log.e(className, "ONDESTROYYY FRAGMENT" );
        Logger.log(this.className,"onDestroy ::");

        super.onDestroy();
    }

    /*==========================================
                     INITIALIZATION
     * =========================================*/
    private void initViews() {
        // The categories are a horizontal row of tabs; the frames are a grid with three columns.
        categoryRecycler = (RecyclerView) findViewById(R.id.rvCat);
        nextButton = (ImageView) findViewById(R.id.sticker_img_next);
        nextButton.setOnClickListener(this);
        prevButton = (ImageView) findViewById(R.id.sticker_img_previous);
        prevButton.setOnClickListener(this);
        categoryAdapter = new StickerAdapter(getActivity2());
        categoryLayoutManager  = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        categoryRecycler.setLayoutManager(categoryLayoutManager);
        categoryRecycler.setItemAnimator(new DefaultItemAnimator());
        categoryRecycler.setAdapter(categoryAdapter);

        stickerRecycler = (RecyclerView) findViewById(R.id.rv_grid_sticker);
        stickerAdapter = new StickerGridAdapter(getActivity2());
        stickerLayoutManager  = new GridLayoutManager(this, 3);
        stickerRecycler.setLayoutManager(stickerLayoutManager);
        stickerRecycler.setItemAnimator(new DefaultItemAnimator());
        stickerRecycler.setAdapter(stickerAdapter);

        framesPath = AppConstants.STORAGE_PATH + framesFolderName;
        framesDir = new File(framesPath);

        // Fills categoryFolders, thumbUris and dataFileUris in one recursive walk; the returned
        // list is dataFileUris itself.
        dataFileList = listDataFiles(framesDir);
        Log.e(className, "@@@@@@@@@@@-after getfile: "+ dataFileList.size());


        if (categoryFolders != null) {
            // Case-insensitive, the same order listDataFiles gives thumbUris, which keeps tab
            // icons and folder positions in line for ordinary folder names with one thumbnail
            // each.
            Collections.sort(categoryFolders, new Comparator() {
                public int compare(Object o1, Object o2) {

                    return compareStrings((String) o1, (String) o2);
                }


                public int compareStrings(String str1, String str2) {

                    return str1.compareToIgnoreCase(str2);
                }
            });

        }

        // Runs after the sort so that labels follow folder order.
        setCategoryNames();
        // An empty list may mean the frames folder is still being written, so a second scan runs 3
        // seconds later, on emptied lists.
        if(dataFileList.size() == 0){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showProgress(false);
                        // listDataFiles only appends, so the three lists are emptied before the
                        // second scan; clearing dataFileUris also empties the old dataFileList.
                        categoryFolders.clear();
                        thumbUris.clear();
                        dataFileUris.clear();
                        dataFileList = listDataFiles(framesDir);
                        Collections.sort(categoryFolders, String.CASE_INSENSITIVE_ORDER);
                        setCategoryNames();
                        Log.e(className,  "@@@@@@@@@@@-initTab: thumb list:::"+thumbUris.size()+ " "+categoryNames.size());

                        // Setting the adapter again makes the recycler rebind every tab with the
                        // new lists.
                        categoryAdapter.setItems(thumbUris, categoryNames);
                        categoryRecycler.setAdapter(categoryAdapter);
                        categoryAdapter.notifyDataSetChanged();

                        Log.e(className,  "@@@@@@@@@@@-getimagecat " + dataFileList.size()+ " "+categoryFolders.size());

                        // selectedCategory is static and keeps the last choice across launches;
                        // with no category folders yet the grid stays empty.
                        if (selectedCategory < categoryFolders.size()) {
                            stickerList = filterStickers(dataFileList.toArray(new String[dataFileList.size()]), categoryFolders.get(selectedCategory));
                            stickerAdapter.setPaths(stickerList);
                        }

                        // The adapter's static selection is kept equal to selectedCategory, as the
                        // arrows and highlightCategory read it.
                        StickerAdapter.selectedPosition = selectedCategory;
                        // At the first tab the previous arrow starts gray.
                        if (StickerAdapter.selectedPosition == 0)
                            prevButton.setColorFilter(getResources().getColor(R.color.gray1), android.graphics.PorterDuff.Mode.MULTIPLY);

                        // Runs after the tab lists are set, and may append the "More" entries to
                        // thumbUris and categoryNames.
                        checkDownloadState();
                    }
                }, 3000);

        }else {
            showProgress(false);
            Log.e(className,  "@@@@@@@@@@@-initTab: thumb list:::"+thumbUris.size()+ " "+categoryNames.size());
            categoryAdapter.setItems(thumbUris, categoryNames);
            categoryRecycler.setAdapter(categoryAdapter);
            categoryAdapter.notifyDataSetChanged();
            Log.e(className,  "@@@@@@@@@@@-getimagecat " + dataFileList.size()+ " "+categoryFolders.size());
            // This path shows the grid for the remembered category straight away, as files were
            // found on the first scan.
            stickerList = filterStickers(dataFileList.toArray(new String[dataFileList.size()]), categoryFolders.get(selectedCategory));
            stickerAdapter.setPaths(stickerList);

            StickerAdapter.selectedPosition = selectedCategory;
            if (StickerAdapter.selectedPosition == 0)
                prevButton.setColorFilter(getResources().getColor(R.color.gray1), android.graphics.PorterDuff.Mode.MULTIPLY);

            checkDownloadState();
        }

        // Tapping a tab counts for the ad rotation and then selects it.
        categoryAdapter.setOnItemClickListener(new StickerAdapter.StickerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                updateAdCounters();
                rotateAd();
                highlightCategory(position);

        }
        });
        // Tapping a frame sends back the whole list of the current category with the tapped
        // position.
        stickerAdapter.setClickListener( new StickerGridAdapter.OnStickerClickListener() {
            @Override
            public void onItemClick(int position) {
                returnSelectedFrame(position);
            }
        });
    }


    /*==========================================
    *                 OTHER FUNCTIONS
     * =========================================*/

    // A file count different from the saved one adds the "More" tab for downloading frames.
    private void checkDownloadState() {
        // For example, a stored count of 0 (the default when none was saved) and 12 found entries
        // add "More"; after a download stores 12, the next start finds them equal and removes it.
        framesPath = AppConstants.STORAGE_PATH + "frames/";
        File framesDir = new File(framesPath);
        // countFiles only adds, so the list is cleared before counting.
        countedFiles.clear();
        int stickerSize = countFiles(framesDir);
        Logger.log(className, "--==stickerSize==--" + stickerSize);
        Log.e(className, "CheckDownloandBUtton: all item :" + categoryNames.size());
        Logger.log(className, "--==stickerSSSize==--" + AppUtils.getIntPref(getActivity2(), "Frames_SHARED_SIZE", 0));

        if (stickerSize == AppUtils.getIntPref(getActivity2(), "Frames_SHARED_SIZE", 0)) {
            Logger.log(className, "--==stickerSizeINN==--" + stickerSize);

            // With no categories at all there is no "More" tab to remove.
            if (!categoryNames.isEmpty() && categoryNames.get(this.categoryNames.size() - 1).equals("More")) {
                // Removed by value, dropping the first marker and the first "More" entry.
                thumbUris.remove("img_more_download");
                categoryNames.remove("More");
                categoryAdapter.notifyDataSetChanged();
            }

            // Mode 0 makes the size check only compare and log, with no dialog.
            sizeDialogMode = 0;
            if (AppUtils.isNetworkAvailable(getActivity2())) {
                fileSizeTask = new FileSizeTask();
                fileSizeTask.execute();
            }

        } else if (stickerSize < AppUtils.getIntPref(getActivity2(), "Frames_SHARED_SIZE", 0)) {
            Logger.log(className, "--==stickerSizeOUT=<<<=--" + stickerSize);

            thumbUris.add("img_more_download");
            categoryNames.add("More");
        } else {
            Logger.log(className, "--==stickerSizeOUT==--" + stickerSize);

            thumbUris.add("img_more_download");
            categoryNames.add("More");
        }

    }

    /**
     * Takes at most the first 50 folders. Only folders containing "_" get a label: the text after
     * the first underscore with its first letter upper-cased, so "03_love" becomes "Love". A
     * folder without "_" adds no label.
     */
    private void setCategoryNames() {
        categoryNames.clear();
        for (int i = 0; i < 50; i++) {
            if (categoryFolders.size() > i) {
                if (categoryFolders.get(i).contains("_")) {
                    String name = categoryFolders.get(i).substring(categoryFolders.get(i).indexOf("_") + 1, categoryFolders.get(i).length());

                    String firstLetter = name.substring(0, 1);
                    name = name.substring(1, name.length());
                    name = firstLetter.toUpperCase() + name;
                    categoryNames.add(name);
                    Log.e(className, "setTextforCategory: text:::" + name);
                }
            }
        }

    }

    /**
     * Without a network the user gets a connection alert instead of a download.
     */
    private void startDownload() {
        if (AppUtils.isNetworkAvailable(getActivity2())) {

            downloadTask = new DownloadStickerTask(getActivity2(), true, new DownloadStickerTask.DownloadCallback() {
                @Override
                public void onPrepare() {
                }

                @Override
                public void onDownloadStart() {
                }

                @Override
                public void onFinish() {
                    // On finish the entries are counted again and the count is stored, so the next
                    // checkDownloadState finds them equal and removes the "More" tab.
                    framesPath = AppConstants.STORAGE_PATH + "frames/";
                    File framesDir = new File(framesPath);
                    countedFiles.clear();
                    int stickerSize = countFiles(framesDir);
                    Logger.log(className, "--==stickerSize==--" + stickerSize);
                    AppUtils.putIntPref(getActivity2(), "Frames_SHARED_SIZE", stickerSize);

                    try {
                        // The downloaded archive is deleted and the activity is recreated, so
                        // onCreate scans the new folders again.
                        File f = new File(AppConstants.STORAGE_PATH + "frames/frames.zip");
                        f.delete();
                        getActivity2().recreate();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });
            downloadTask.execute();
        } else {
            dialogHelper.showAlert(getActivity2(), getString(R.string.connection_title), getString(R.string.connection_not_available));
        }
    }

    private void highlightCategory(int position) {
        /*============================================================================================*
         * SHOW DOWNLOAD DIALOG FOR MORE TAB
         ============================================================================================*/
        Log.e(this.className, "changeGridItem: " + StickerAdapter.selectedPosition + " " + position + " " + categoryAdapter.getItemCount());

        // The next arrow turns gray on the last frame category: with "More" and 6 tabs, positions
        // 4 and above; without it and with 5 tabs, position 4.
        if (categoryNames.get(this.categoryNames.size() - 1).equals("More") ? position >= categoryAdapter.getItemCount() - 2 : position >= categoryAdapter.getItemCount() - 1) {
            int color = Color.parseColor("#c6c6c6");
            nextButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            nextButton.setColorFilter(getResources().getColor(R.color.gray1), android.graphics.PorterDuff.Mode.MULTIPLY);
        } else {
            nextButton.setColorFilter(getResources().getColor(R.color.white), android.graphics.PorterDuff.Mode.MULTIPLY);
        }

        // The previous arrow is gray only on the first tab.
        prevButton.setColorFilter(position < 1 ? getResources().getColor(R.color.gray1) : getResources().getColor(R.color.white), android.graphics.PorterDuff.Mode.MULTIPLY);
        // Choosing the "More" tab opens the download dialog, preceded by a size check when online;
        // offline the dialog opens without a size.
        if ((position == categoryAdapter.getItemCount() - 1) && categoryNames.get(categoryNames.size() - 1).equals("More")) {
            Log.e(className, "changeGridItem: position:::::::" + AppUtils.getStringPref(getActivity2(), AdConfig.sizePrefKeys[urlIndex], ""));
            sizeDialogMode = 1;
            if (AppUtils.isNetworkAvailable(getActivity2())) {
                fileSizeTask = new FileSizeTask();
                fileSizeTask.execute();
            } else {
                showDownloadDialog("");
            }
        } else {
            try {
                Log.e(className, "changeGridItem: row_index::::" + StickerAdapter.selectedPosition);

                // The old tab is reset only if its view holder exists, that is while it is on
                // screen.
                if (categoryRecycler.findViewHolderForAdapterPosition(StickerAdapter.selectedPosition) != null) {
                    Log.e(className, "changeGridItem: not null prev");

                    View prevView=categoryRecycler.findViewHolderForAdapterPosition(StickerAdapter.selectedPosition).itemView;
                    ImageView icon=(ImageView)prevView.findViewById(R.id.sticker_img_category);
                    ImageView backLayout=(ImageView)prevView.findViewById(R.id.sticker_img_category_back);
                    backLayout.setVisibility(View.GONE);
                    icon.setColorFilter(getResources().getColor(R.color.clr_white), android.graphics.PorterDuff.Mode.MULTIPLY);

                }
                // The selection, the grid and selectedCategory change only when the new tab's view
                // holder exists, so a tab that is not laid out is ignored.
                if (categoryRecycler.findViewHolderForAdapterPosition(position) != null) {
                        Log.e(className, "changeGridItem: not null current item"+ position);
                        StickerAdapter.selectedPosition= position;
                        View currentView=categoryRecycler.findViewHolderForAdapterPosition(position).itemView;
                        ImageView icon=(ImageView)currentView.findViewById(R.id.sticker_img_category);
                        ImageView backLayout=(ImageView)currentView.findViewById(R.id.sticker_img_category_back);
                        backLayout.setVisibility(View.VISIBLE);
                        icon.setColorFilter(getResources().getColor(R.color.theme_layout_light), android.graphics.PorterDuff.Mode.MULTIPLY);
                        // The tab position indexes categoryFolders, and the folder name picks the
                        // files from the full list.
                        stickerList = filterStickers(dataFileList.toArray(new String[dataFileList.size()]), categoryFolders.get(position));
                        // Stored in the static field so the choice is kept for the next launch and
                        // for returnSelectedFrame.
                        selectedCategory = position;
                        Log.e(className, "changeGridItem: txt_Cat::" + stickerList.toString());
                        stickerAdapter.setPaths(stickerList);
                        // The grid starts at its top for the new category.
                        stickerRecycler.scrollToPosition(0);

                    }

            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * The list is rebuilt from selectedCategory so that position indexes the same list the grid
     * shows.
     */
    private void returnSelectedFrame(int position) {
        frameData = filterStickers(dataFileList.toArray(new String[dataFileList.size()]), categoryFolders.get(selectedCategory));
        try {
            final Intent data = new Intent(this, DashActivity.class);
            data.putExtra("Frame_Position", position);
            Logger.log(className, "position ==> " + position);
            data.putStringArrayListExtra("Frame_Array",frameData);
            Logger.log(className, "frameData size==> " + frameData.size());
            // When online the result is sent only after the interstitial ad finishes; offline it
            // is sent at once.
            if (AppUtils.isNetworkAvailable(getActivity2())) {
                processInterstitial(getActivity2(), new AdCallback() {
                    @Override
                    public void onAdFinished() {
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
            }else {
                setResult(RESULT_OK, data);


                finish();
            }

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    // *************************** Method to get file Uri **************************************//
    public ArrayList<String> listDataFiles(File parentDir) {

        // Entries in each directory are sorted by name, case-sensitively, before the walk, so
        // folders are met in that order, depth first.
        File[] files = parentDir.listFiles();
        if (files != null) {
            if (files != null && files.length > 1) {

                Arrays.sort(files, new Comparator<File>() {

                    public int compare(File f1, File f2) {
                        return f1.getName().compareTo(f2.getName());
                    }
                });
            }

        }
        if ((files != null) && (files.length > 0)) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.isDirectory()) {
                    // Every directory, nested ones too, becomes a category folder before its
                    // contents are walked.
                    categoryFolders.add(file.getName());
                    listDataFiles(file);
                } else if (file.getName().endsWith(".data")) {
                    // Files ending in "thumb.data" are tab icons; other ".data" files are frames,
                    // and files of any other type are skipped.
                    if (file.getName().endsWith("thumb.data")) {
                        thumbUris.add("file://" + file.getAbsolutePath());

                        // thumbUris is sorted again after each addition, so it stays in
                        // case-insensitive order.
                        Collections.sort(thumbUris, new Comparator() {
                            public int compare(Object o1, Object o2) {

                                return compareStrings((String) o1, (String) o2);
                            }


                            public int compareStrings(String str1, String str2) {

                                return str1.compareToIgnoreCase(str2);
                            }
                        });
                    } else {
                        dataFileUris.add("file://" + file.getAbsolutePath());


                    }
                }

            }

        }
        // Returns the shared field, so every recursive call and the caller get the same growing
        // list.
        return dataFileUris;
    }


    /**
     * Keeps, in input order, each URI whose text contains the given folder name.
     */
    public ArrayList<String> filterStickers(String[] mStrings, String content) {

        stickerList.clear();
        Logger.log(className, "txt_cat :" + categoryNames.size());
        int count = 0;
        String[] temp = new String[mStrings.length];

        for (int i = 0; i < (mStrings.length); i++) {
            if (mStrings[i].contains(content)) {
                Logger.log(className, "content :: " + mStrings[i]);
                stickerList.add(mStrings[i]);
                Logger.log(className, "count :" + count);
                temp[count++] = mStrings[i];
            }
        }
        return stickerList;
    }

    /**
     * Counts directories and ".data" files, thumbnails included, at every depth; two folders with
     * three frames and one thumbnail each give 2 + 8 = 10. The total is countedFiles.size(), so it
     * is correct only when the list is cleared first.
     */
    public int countFiles(File parentDir) {

        File[] files = parentDir.listFiles();
        if ((files != null) && (files.length > 0)) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.isDirectory()) {
                    countedFiles.add(file);
                    countFiles(file);
                } else if (file.getName().endsWith(".data")) {
                    countedFiles.add(file);
                }
            }

        }
        return countedFiles.size();
    }




    /*==================================================================================================*
                                 FILE SIZE TASK
    /*==================================================================================================*/

      class FileSizeTask extends AsyncTask<Void, Void, Float> {


        /**
         * Gives null when the URL is bad, the connection fails or the server sends no length
         * (getContentLength() -1), so that no size is shown for a failed check.
         */
        protected Float doInBackground(Void... params) {

            URLConnection conn = null;
            Float size = null;
            URL url = null;
            try {
                // The pack address comes from WallpaperUrls for "other_frames"; its Content-Length
                // header gives the download size.
                Log.e(className, "doInBackground: RetriveFeed::: "+ WallpaperUrls.getPackUrl(getActivity2(), "other_frames"));
                url = new URL(WallpaperUrls.getPackUrl(getActivity2(), "other_frames"));
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            }
            try {
                conn = url.openConnection();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            try {
                conn.connect();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            // getContentLength() gives -1 when the length is unknown or too large for an int, so
            // size stays null then.
            if (conn.getContentLength() >= 0)
                size = Float.valueOf(conn.getContentLength());

            return size;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request; onPostExecute hides the progress again.
            showProgress(true);
        }

        protected void onPostExecute(Float size) {
            // Bytes are turned into megabytes rounded to 2 places. For example, 5242880 bytes
            // gives 5.0. No size gives an empty text, which hides the size line.
            String fileSizeInMB = size == null ? "" : roundFloat(size/1024/1024, 2) + "";
            Logger.log(className, "fileSizeInMB ::"+fileSizeInMB);
            // Mode 1, set by choosing the "More" tab, shows the size in the download dialog.
            if (sizeDialogMode == 1) {

                showDownloadDialog(fileSizeInMB+"");
            } else {
                // Compares the new size with the one stored under the first size key, defaulting
                // to "0"; both branches only log.
                if (!AppUtils.getStringPref(getActivity2(), AdConfig.sizePrefKeys[urlIndex], "0").equals(fileSizeInMB+"")) {
                    Logger.log(className, "MMMMBBBB" + fileSizeInMB);
                } else {
                    Logger.log(className, "ELSE MMMMBBBB" + fileSizeInMB);
                }

            }

            showProgress(false);


        }

    }


}

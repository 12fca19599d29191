/*
 * An Android screen that shows practice images stored on the device, grouped by subfolder, and
 * opens a chosen image, or a camera or gallery photo, in DashActivity. onCreate runs initViews
 * first: it walks the folder tree into the shared lists folderNames, thumbPaths and stickerPaths,
 * builds category titles and fills the category strip and image grid. initStickerFolders then
 * counts top-level folders to pick urlIndex, and it must run after initViews because
 * chooseFolderIndex reads categoryAdapter. selectCategory refills the grid from one folder, or,
 * for a final "More" row, starts the size check, download dialog and download. When a download
 * finishes, the activity recreates itself so the scan runs again.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.utils.AdConfig;
import com.android.utils.AppConstants;
import com.android.utils.AppUtils;
import com.android.utils.FileUtils;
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

/**
 * Also serves as the click listener for the previous and next arrows, which initViews wires to
 * onClick.
 */
public class PracticeImageActivityNew extends BaseAdActivity implements View.OnClickListener {

    private FrameLayout selectPic;
    private TextView mTextViewTitle;
    private RecyclerView categoryRecycler, stickerRecycler;
    private ImageView prevButton, nextButton;
    private StickerAdapter categoryAdapter;
    private LinearLayoutManager categoryManager;
    private GridLayoutManager gridLayoutManager;
    private StickerGridAdapter stickerGridAdapter;

    /**
     * Appended to AppConstants.STORAGE_PATH to form the root that is scanned, counted and used for
     * deleting the downloaded zip.
     */
    private String stickerSubPath="practice/";
    private File stickerDir;
    private String stickerPath;
    /**
     * After initViews this holds the list that listStickerFiles returns, which is the stickerPaths
     * field itself and not a copy.
     */
    private ArrayList<String> stickerFiles= new ArrayList<String>();
    /**
     * Directory names found at any depth of the tree, sorted ignoring case in initViews;
     * selectCategory uses a row index directly as an index into this list.
     */
    ArrayList<String> folderNames = new ArrayList<String>();
    private ArrayList<String> category=new ArrayList<String>();
    ArrayList<String> stickerPaths = new ArrayList<String>(), thumbPaths = new ArrayList<String>();
    /**
     * The grid's current contents; filterStickers clears and refills this same list and returns
     * it.
     */
    private ArrayList<String> stickerData = new ArrayList<String>();
    /**
     * stickerFolderCount is the number of direct subfolders of the root when the screen opened.
     * sizeDialogMode set to 1 makes FileSizeTask show the download dialog.
     */
    int stickerFolderCount,sizeDialogMode;
    DownloadFramesTask stickerDownloader;
    /**
     * Scratch list that countSubDirs clears and rebuilds on each call.
     */
    private ArrayList<String> subDirNames = new ArrayList<String>();
    /**
     * Index into the parallel AdConfig arrays (download URLs, zip names and the two kinds of
     * preference keys), chosen by chooseFolderIndex; it starts at 0.
     */
    private int urlIndex=0;
    int clickIndex;
    FileSizeTask fileSizeTask;


    @Override
    public void onClick(View view) {

        // Every arrow click counts toward ad rotation, even when the click then does nothing.
        updateAdCounters();
        rotateAd();

        int newIndex;
        switch (view.getId()) {

            // Moving forward needs a following row and needs the current row's view holder to be
            // on screen; if that row has scrolled away, the click returns without changing
            // anything.
            case R.id.sticker_img_next:

                if (categoryAdapter.selectedPosition + 1 <= (categoryAdapter.getItemCount() - 1)) {
                    if (categoryRecycler.findViewHolderForAdapterPosition(categoryAdapter.selectedPosition) != null) {
                        View myView = categoryRecycler.findViewHolderForAdapterPosition(categoryAdapter.selectedPosition).itemView;
                        ImageView categoryIcon = (ImageView) myView.findViewById(R.id.sticker_img_category);
                        // Tints the old icon black before scrolling. selectCategory then
                        // overwrites this tint with white for the same row.
                        categoryIcon.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.MULTIPLY);
                        Log.e(className, "onClick next: "+clickIndex+" "+categoryAdapter.getItemCount());
                        categoryRecycler.scrollToPosition(categoryAdapter.selectedPosition + 1);
                        newIndex=categoryAdapter.selectedPosition+1;
                    } else {
                        return;
                    }
                } else {

                    // Wrap around to the first category
                    if ((categoryAdapter.selectedPosition + 1) == categoryAdapter.getItemCount()) {

                        // Wraps from the last row to the first. Example: 5 rows with
                        // selectedPosition 4 gives 5, which is not at most 4, and 5 equals the
                        // item count, so row 0 is selected here. The return skips the shared
                        // selectCategory call below.
                        categoryRecycler.scrollToPosition(0);
                        selectCategory(0);

                    }
                    return;
                }
                break;

            // Mirrors the next arrow: a lower row must exist and the current holder must be
            // visible.
            case R.id.sticker_img_previous:

                if (categoryAdapter.selectedPosition - 1 >= 0) {
                    if (categoryRecycler.findViewHolderForAdapterPosition(categoryAdapter.selectedPosition) != null) {
                        View myView = categoryRecycler.findViewHolderForAdapterPosition(categoryAdapter.selectedPosition).itemView;
                        ImageView categoryIcon = (ImageView) myView.findViewById(R.id.sticker_img_category);
                        categoryIcon.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.MULTIPLY);

                        categoryRecycler.scrollToPosition(categoryAdapter.selectedPosition - 1);

                        if (clickIndex >= 0) {
                            newIndex = categoryAdapter.selectedPosition - 1;
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } else {

                    // Wrap around to the last category
                    if ((categoryAdapter.selectedPosition - 1) == -1) {

                        // Wrapping backward from row 0 selects the last row. This does not need a
                        // visible holder, and if the last title is "More" it starts the download
                        // flow in selectCategory.
                        categoryRecycler.scrollToPosition(categoryAdapter.getItemCount()-1);
                        newIndex=categoryAdapter.getItemCount()-1;

                    } else {
                        return;
                    }
                }
                break;

            default:
                return;
        }
        // The one place where a chosen index from either arrow is applied. Stepping onto the last
        // row also goes through the "More" check in selectCategory.
        selectCategory(newIndex);
    }

    /**
     * Finishes this screen when an "ACTION_STICKER_FINISH" broadcast arrives. It is registered in
     * onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ACTION_STICKER_FINISH")) {
                Logger.log(className,"ACTION_STICKER_FINISH");
                getActivity2().finish();
            }
        }
    };

    /**
     * A failure to register or unregister is printed and ignored. For example, unregisterReceiver
     * throws IllegalArgumentException for a receiver that is not registered.
     */
    private void registerFinishReceiver() {
        try {
            registerReceiver(finishReceiver, new IntentFilter("ACTION_STICKER_FINISH"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterFinishReceiver() {
        try {
            unregisterReceiver(finishReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sticker_new);

        selectPic = (FrameLayout) findViewById(R.id.ll_sel_pic);
        mTextViewTitle = (TextView) findViewById(R.id.tv_title);

        Logger.log(className, "onCreate ::");

        // Registered before the views are built, so a finish broadcast sent during setup is
        // already caught.
        registerFinishReceiver();

        getIntent().hasExtra(AppConstants.EXTRA_IMAGE_PATH);

        initHelper();
        // Must come before initStickerFolders: chooseFolderIndex logs
        // categoryAdapter.getItemCount(), and categoryAdapter is created here.
        initViews();
        initStickerFolders();

        // The banner is set up only when a network is available when the screen is created.
        if (AppUtils.isNetworkAvailable(getActivity2())) {
            setupBanner(R.id.adLayout);
        }

        selectPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateAdCounters();
                rotateAd();
            }
        });
        // Gives press feedback by swapping the border drawable and the title colour on press and
        // release. Returning false lets the click listener still receive the tap.
        selectPic.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    selectPic.setBackgroundResource(R.drawable.border_with_radius_selcted);
                    mTextViewTitle.setTextColor(getResources().getColor(R.color.white));
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    selectPic.setBackgroundResource(R.drawable.border_with_radius);
                    mTextViewTitle.setTextColor(getResources().getColor(R.color.black));
                }
                return false;
            }
        });
        // This listener replaces the one set above. It opens a dialog with gallery and camera
        // choices.
        selectPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                updateAdCounters();
                rotateAd();

                final Dialog mBottomSheetDialog = new Dialog(AppUtils.getDialogTheme(getActivity2()), R.style.DialogTheme);
                mBottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if (mBottomSheetDialog.getWindow() != null) {
                    mBottomSheetDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                    WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
                    Window window = mBottomSheetDialog.getWindow();
                    mBottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    wlp.copyFrom(window.getAttributes());
                    // Anchors the dialog to the bottom of the screen over a transparent
                    // background, so it looks like a bottom sheet.
                    wlp.gravity = Gravity.BOTTOM;
                    window.setAttributes(wlp);


                    View sheetView = getLayoutInflater().inflate(R.layout.dialog_select_pic, null);

                    LinearLayout mLinearLayoutGallery = (LinearLayout) sheetView.findViewById(R.id.ll_gallery);
                    LinearLayout mLinearLayoutCamera = (LinearLayout) sheetView.findViewById(R.id.ll_camera);

                    mLinearLayoutCamera.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger.log(className, "***** Process Ad 1 ***** ");
                            updateAdCounters();
                            rotateAd();

                            // Without a camera, a message is shown and the sheet stays open so
                            // gallery can still be chosen.
                            if (!AppUtils.hasCamera(getActivity2())) {
                                dialogHelper.showMessage(getActivity2(),
                                        getString(R.string.camera_not_found));
                            } else {
                                mBottomSheetDialog.dismiss();
                                openCamera();
                            }
                        }
                    });

                    mLinearLayoutGallery.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger.log(className, "***** Process Ad 2 ***** ");
                            updateAdCounters();
                            rotateAd();

                            mBottomSheetDialog.dismiss();
                            openGallery();
                        }
                    });

                    mBottomSheetDialog.setContentView(sheetView);
                    mBottomSheetDialog.show();
                }
            }
        });

    }

    /**
     * Builds both lists and loads the first folder's images into the grid. It depends on
     * listStickerFiles having filled folderNames before the sort and the first filter.
     */
    private void initViews() {
        categoryRecycler = (RecyclerView) findViewById(R.id.rvCat);
        nextButton = (ImageView) findViewById(R.id.sticker_img_next);
        prevButton = (ImageView) findViewById(R.id.sticker_img_previous);

        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);

        categoryAdapter = new StickerAdapter(getActivity2());
        categoryManager = new LinearLayoutManager(PracticeImageActivityNew.this, LinearLayoutManager.HORIZONTAL, false);
        categoryRecycler.setLayoutManager(categoryManager);
        categoryRecycler.setItemAnimator(new DefaultItemAnimator());
        categoryRecycler.setAdapter(categoryAdapter);

        stickerRecycler = (RecyclerView) findViewById(R.id.rv_grid_sticker);
        stickerGridAdapter = new StickerGridAdapter(getActivity2());
        // The image grid shows three columns.
        gridLayoutManager = new GridLayoutManager(PracticeImageActivityNew.this, 3);
        stickerRecycler.setLayoutManager(gridLayoutManager);
        stickerRecycler.setItemAnimator(new DefaultItemAnimator());
        stickerRecycler.setAdapter(stickerGridAdapter);

        stickerPath = AppConstants.STORAGE_PATH + stickerSubPath;
        stickerDir = new File(stickerPath);

        // A recursive scan that fills folderNames, thumbPaths and stickerPaths as a side effect.
        stickerFiles = listStickerFiles(stickerDir);

        if(folderNames!=null) {
            // Sorting ignores case, while listStickerFiles sorted each directory with
            // case-sensitive String.compareTo, so the order here can differ from the scan order.
            Collections.sort(folderNames, new Comparator() {
                public int compare(Object o1, Object o2) {
                    String p1 = (String) o1;
                    String p2 = (String) o2;
                    return p1.compareToIgnoreCase(p2);
                }
            });
        }
        // Requires at least one folder under the root; with none, get(0) throws
        // IndexOutOfBoundsException.
        stickerData = filterStickers(stickerFiles.toArray(new String[stickerFiles.size()]), folderNames.get(0));
        stickerGridAdapter.setPaths(stickerData);

        // Must run before setItems, which pairs the thumbnail URIs with these titles.
        buildCategoryNames();
        Log.e(className, "initTab: thumb list:::" + thumbPaths.toString());
        categoryAdapter.setItems(thumbPaths, category);
        categoryRecycler.setAdapter(categoryAdapter);
        categoryAdapter.notifyDataSetChanged();

        stickerGridAdapter.setPaths(stickerData);

        for (int i = 0; i < category.size(); i++) {
            Log.e(className, "initTab: category list" + category.get(i));
        }
        if(folderNames.size()>2){
            Log.e(className, "initTab: >2--");
            Log.e(className, "initTab: last item " + thumbPaths.get(thumbPaths.size() - 1));
        }


        // Tapping a category row counts toward ad rotation, then goes through the same
        // selectCategory path as the arrows.
        categoryAdapter.setOnItemClickListener(new StickerAdapter.StickerItemClickListener() {
            @Override
            public void onItemClick(int row_index) {

                updateAdCounters();
                rotateAd();
                selectCategory(row_index);
            }
        });

        // Tapping an image opens it in DashActivity through openCropper.
        stickerGridAdapter.setClickListener(new StickerGridAdapter.OnStickerClickListener() {
            @Override
            public void onItemClick(int position) {

                updateAdCounters();
                rotateAd();

                Log.e(className, "onItemClick: path :" + stickerData.get(position));
                if (position <= stickerData.size()) {
                    Logger.log(className, "stickerData.get(position)" + stickerData.get(position));
                    try {
                        openCropper(stickerData.get(position));
                    }
                    catch (Exception ex){
                        Logger.logException(ex);
                    }
                }
            }
        });

        // Marks row 0 as selected to match the grid, which was filled from folderNames.get(0)
        // above.
        categoryAdapter.selectedPosition = 0;

    }

    /**
     * Counts only the direct subfolders of the root, not the nested ones that listStickerFiles
     * also collects. It then walks the stored counts from the first link to choose urlIndex.
     */
    private void initStickerFolders() {
        stickerPath = AppConstants.STORAGE_PATH + stickerSubPath;
        File tempStickerDir = new File(stickerPath);
        stickerDirFiles.clear();
        stickerFolderCount = countSubDirs(tempStickerDir);

        chooseFolderIndex(0);
    }

    //Fetch category names
    private void buildCategoryNames() {
        // Looks at no more than the first 50 folder names. A name with no underscore adds no
        // title, so category can be shorter than folderNames.
        for (int i = 0; i < 50; i++) {
            if (folderNames.size() > i) {
                if (folderNames.get(i).contains("_")) {
                    String output = "";
                    // Keeps the text after the first underscore and upper-cases its first letter.
                    // Example: "03_love" becomes "Love", and a folder such as "x_more" yields the
                    // "More" title. A name ending in its first underscore leaves an empty string,
                    // and substring(0, 1) then throws.
                    output = folderNames.get(i).substring(folderNames.get(i).indexOf("_") + 1, folderNames.get(i).length());
                    String categoryTitle = output.substring(0, 1).toUpperCase() + output.substring(1);
                    category.add(categoryTitle);
                    Log.e(className, "setTextforCategory: text:::" + categoryTitle);
                }
            }
        }
    }

    /**
     * Selects a category row. It moves the highlight, then replaces the grid contents with the
     * images from the matching folder.
     */
    private void selectCategory(int row_index) {

        Log.e(className, "changeGridItem: " + categoryAdapter.selectedPosition+" "+row_index);

        // The last row counts as a download entry only when its title is "More". Online,
        // FileSizeTask fetches the download size and then shows the dialog; offline, the dialog
        // opens with an empty size, so its size line is hidden.
        if (row_index == categoryAdapter.getItemCount() - 1
                && category.get(category.size() - 1).equals("More")) {
            Log.e(className, "changeGridItem: "+"position:::::::"+AppUtils.getStringPref(getActivity2(), AdConfig.sizePrefKeys[urlIndex], ""));
            sizeDialogMode = 1;
            //show popup
            if (AppUtils.isNetworkAvailable(getActivity2())) {
                fileSizeTask = new FileSizeTask();
                fileSizeTask.execute();
                return;
            }
            showDownloadDialog("");

            //last item click
            return;
        }

        // Clears the highlight on the old row and sets it on the new one, then refills the grid. A
        // row still off-screen after the scroll takes its highlight from selectedPosition when bound.
        RecyclerView.ViewHolder view_to_change;
        try {
            Log.e(className, "changeGridItem: row_index::::" + categoryAdapter.selectedPosition);
            // Removes the old highlight by hiding its background and tinting the icon white. This
            // is skipped when the old row's holder is not on screen.
            if (categoryRecycler.findViewHolderForAdapterPosition(categoryAdapter.selectedPosition) != null) {
                Log.e(className, "changeGridItem: not null prev");
                view_to_change = categoryRecycler.findViewHolderForAdapterPosition(categoryAdapter.selectedPosition);
                View myView = view_to_change.itemView;
                ImageView cat_glow = (ImageView) myView.findViewById(R.id.sticker_img_category);
                ImageView bg = (ImageView) myView.findViewById(R.id.sticker_img_category_back);
                bg.setVisibility(View.GONE);
                cat_glow.setColorFilter(getResources().getColor(R.color.clr_white), PorterDuff.Mode.MULTIPLY);
            }

            categoryAdapter.selectedPosition = row_index;
            if (categoryRecycler.findViewHolderForAdapterPosition(row_index) != null) {
                Log.e(className, "changeGridItem: not null current item");
                view_to_change = categoryRecycler.findViewHolderForAdapterPosition(row_index);
                View myView = view_to_change.itemView;
                ImageView cat_glow = (ImageView) myView.findViewById(R.id.sticker_img_category);
                ImageView bg = (ImageView) myView.findViewById(R.id.sticker_img_category_back);

                // Shows the background and applies the theme tint to mark the new row.
                bg.setVisibility(View.VISIBLE);
                cat_glow.setColorFilter(getResources().getColor(R.color.theme_layout_light), PorterDuff.Mode.MULTIPLY);
            }

            // Matching is by the folder name as a whole path segment.
            stickerData = filterStickers(stickerFiles.toArray(new String[stickerFiles.size()]), folderNames.get(row_index));

            for (int i = 0; i < stickerData.size(); i++) {
                Log.e(className, "changeGridItem: " + stickerData.get(i));
            }
            // The grid is given the list that filterStickers just rebuilt.
            stickerGridAdapter.setPaths(stickerData);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Downloads the pack at urlIndex. When it finishes, the zip is deleted and the new folder
     * count is stored under that link's STICKER_SIZE_KEYS entry, which chooseFolderIndex reads on
     * the next start to decide whether to move past this link.
     */
    private void downloadStickers() {

        if (AppUtils.isNetworkAvailable(getActivity2())) {
            Log.e(className, "DownloadSticker:------------------ " + urlIndex);
            stickerDownloader = new DownloadFramesTask(getActivity2(),
                    true, urlIndex,
                    new DownloadFramesTask.FrameDownloadCallback() {
                        @Override
                        public void onPrepare() {
                        }

                        @Override
                        public void onDownloadStart() {
                        }

                        @Override
                        public void onFinish() {

                            stickerPath = AppConstants.STORAGE_PATH + stickerSubPath;
                            File tempStickerDir = new File(stickerPath);
                            stickerDirFiles.clear();

                            try {
                                File zipFile = new File(AppConstants.STORAGE_PATH + stickerSubPath + AdConfig.ZIP_NAMES[urlIndex]);
                                zipFile.delete();
                                // Counts only top-level folders, the same measure that
                                // stickerFolderCount uses, so the two values can be compared.
                                int stickerSizeAfterDownload = countSubDirs(tempStickerDir);
                                Logger.log(className, "--==stickerSizeAfterDownload==--" + stickerSizeAfterDownload);
                                AppUtils.putIntPref(getActivity2(), AdConfig.STICKER_SIZE_KEYS[urlIndex], stickerSizeAfterDownload);
                                dataHelper.clearMemoryCache();
                                dataHelper.clearDiskCache();
                                // Recreating the activity runs onCreate again, so the new folders
                                // are scanned and shown. The two cache-clearing calls on
                                // dataHelper come before it.
                                getActivity2().recreate();
                            } catch (Exception ex) {
                                Logger.logException(ex);
                            }
                        }
                    }
            );
            stickerDownloader.execute();
        } else {
            // Offline, an alert is shown and no task starts.
            dialogHelper.showAlert(getActivity2(),
                    getString(R.string.connection_title),
                    getString(R.string.connection_not_available));
        }
    }

    /**
     * Rounds using the exact binary value of the float and HALF_EVEN ties. Example: 0.125f is
     * exact, so rounding to 2 digits gives 0.12 (the even digit), while 0.375f gives 0.38.
     */
    public static float roundToScale(float f, int howManyDigits) {
        return new BigDecimal(f)
                .setScale(howManyDigits, RoundingMode.HALF_EVEN)
                .floatValue();
    }

    private void openCropper(String path) {

        // A null or empty path shows the missing-picture message instead of opening the editor.
        if (path == null || path.length() == 0) {
            dialogHelper.showMessage(getActivity2(), getString(R.string.Picture_not_exist_in_memory_card));
            return;
        }

        Logger.log(className, "cropp_path::" + path);

        final Intent intent = new Intent(getActivity2(), DashActivity.class);
        intent.putExtra("image_uri", path);

        processInterstitial(getActivity2(), new AdCallback() {
            @Override
            public void onAdFinished() {
                // Starts only once the interstitial ad flow reports that it has finished. Request
                // code 9824 is handled in onActivityResult, where RESULT_OK closes this screen.
                startActivityForResult(intent, 9824);
            }
        });
    }

    /**
     * Bottom dialog offering to download now or later. An empty size string hides the size line;
     * otherwise it reads, for example, "2.86 MB " followed by the download message.
     */
    private void showDownloadDialog(String fileSizeInMB) {
        final Dialog mBottomSheetDialog = new Dialog(getActivity2(), R.style.DialogTheme);
        mBottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (mBottomSheetDialog.getWindow() != null) {
            mBottomSheetDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
            Window window = mBottomSheetDialog.getWindow();
            mBottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            wlp.copyFrom(window.getAttributes());
            wlp.gravity = Gravity.BOTTOM;
            window.setAttributes(wlp);


            View sheetView = getActivity2().getLayoutInflater().inflate(R.layout.dialog_download_sticker, null);

            TextView titleText = (TextView) sheetView.findViewById(R.id.tvTitleText);
            titleText.setTypeface(AppUtils.loadRobotoMedium(getActivity2()));

            ImageView iv_close = (ImageView) sheetView.findViewById(R.id.iv_close_dialog);
            TextView txt_now = (TextView) sheetView.findViewById(R.id.txt_now);
            TextView txt_later = (TextView) sheetView.findViewById(R.id.txt_later);
            TextView txt_mb = (TextView) sheetView.findViewById(R.id.txt_msg_mb);
            if(fileSizeInMB.isEmpty())
            {
                txt_mb.setVisibility(View.GONE);
            }else {
                txt_mb.setText(fileSizeInMB + " MB " + getString(R.string.download_sub_mb_msg));
            }

            mBottomSheetDialog.setContentView(sheetView);

            // Skips showing when the activity is already finishing, so no dialog window is added
            // for a screen that is closing.
            if (!getActivity2().isFinishing()) {
                mBottomSheetDialog.show();
            }

            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBottomSheetDialog.dismiss();
                }
            });
            txt_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBottomSheetDialog.dismiss();
                    // Only "now" starts a download; close and "later" just dismiss the dialog.
                    downloadStickers();
                }
            });
            txt_later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBottomSheetDialog.dismiss();
                }
            });
        }
    }

    private ArrayList<File> stickerDirFiles = new ArrayList<File>();

    /**
     * Walks AdConfig.STICKER_SIZE_KEYS from folderIndex upward by recursion, stopping at the end
     * of the array, to choose which download link urlIndex points at. Each key holds the
     * folder count recorded after that link's last download. A nonzero stored count that the local
     * folder count meets or exceeds means the link is done, so the walk moves on. A stored count
     * of zero means the link was never fetched, so it is chosen and the walk stops. A local count
     * below the stored one keeps the link chosen. If the local count is at or below half the
     * stored count plus one, every stored count is reset to zero and the first link is chosen.
     */
    private void chooseFolderIndex(int folderIndex) {

        // Stops once every link index has been checked; urlIndex then keeps the last value
        // assigned during the walk. Example: stored counts [10, 0] with 12 local folders: index 0
        // has 12 ≥ 10 and a nonzero count, so the walk moves on; index 1 has a stored 0, so
        // urlIndex becomes 1.
        if (folderIndex >= AdConfig.STICKER_SIZE_KEYS.length) {
            return;
        }
        Logger.log(className, "Link Number ==>> " + folderIndex);
        Logger.log(className, "FileCount==>" + folderIndex + " - " + AppUtils.getIntPref(getActivity2(), AdConfig.STICKER_SIZE_KEYS[folderIndex], 0));
        Logger.log(className, "--==SizeArray==--" + "count:" + categoryAdapter.getItemCount());
        if ((stickerFolderCount >= AppUtils.getIntPref(getActivity2(), AdConfig.STICKER_SIZE_KEYS[folderIndex], 0))
                && (AppUtils.getIntPref(getActivity2(), AdConfig.STICKER_SIZE_KEYS[folderIndex], 0)) != 0) {

            Logger.log(className, "--==stickerSizeINN==--" + stickerFolderCount);
            Logger.log(className, "--==PrefDirSize==--" + AppUtils.getIntPref(getActivity2(), AdConfig.STICKER_SIZE_KEYS[folderIndex], 0));


        } else if (stickerFolderCount >= AppUtils.getIntPref(getActivity2(), AdConfig.STICKER_SIZE_KEYS[folderIndex], 0)) {
            urlIndex = folderIndex;
            Logger.log(className, "--==stickerSizeOUT==--" + stickerFolderCount);
            Logger.log(className, "--==PrefDirSize==--" + AppUtils.getIntPref(getActivity2(), AdConfig.STICKER_SIZE_KEYS[folderIndex], 0));
            return;
        } else {

            Logger.log(className, "--==PrefDirSize==--" + AppUtils.getIntPref(getActivity2(), AdConfig.STICKER_SIZE_KEYS[folderIndex], 0));
            Logger.log(className, "--==stickerSizeOUT=<<<=--" + stickerFolderCount);

            // Integer division. Example: with a stored 10, the limit is 10/2+1 = 6, so 5 local
            // folders reset every key and choose link 0, while 8 folders choose this index.
            if (stickerFolderCount <= ((AppUtils.getIntPref(getActivity2(), AdConfig.STICKER_SIZE_KEYS[folderIndex], 0) / 2) + 1)) {
                urlIndex = 0;//first link
                for (int i = 0; i < AdConfig.STICKER_SIZE_KEYS.length; i++) {
                    AppUtils.putIntPref(getActivity2(), AdConfig.STICKER_SIZE_KEYS[i], 0);
                }
                return;
            } else {
                // The walk still goes on to the next index below, so a later index whose stored
                // count is zero or above the local count can replace this choice.
                urlIndex = folderIndex;
            }
        }
        chooseFolderIndex(folderIndex + 1);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so the receiver does not outlive the activity.
        unregisterFinishReceiver();
        Log.e(className, "ONDESTROYYY FRAGMENT");
        Logger.log(className, "onDestroy ::");
        super.onDestroy();
    }

    public ArrayList<String> listStickerFiles(File stickerDirectory) {

        File[] files = stickerDirectory.listFiles();
        if (files != null && files.length > 1) {
            // Sorts each directory's entries by exact, case-sensitive name, so folders and files
            // are visited in that order.
            Arrays.sort(files, new Comparator() {
                public int compare(Object o1, Object o2) {

                    return ((File) o1).getName().compareTo(((File) o2).getName());
                }

            });
        }

        if (files != null && files.length > 0) {

            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    folderNames.add(files[i].getName());
                    listStickerFiles(files[i]);

                } else if (files[i].getName().endsWith(".data")) {
                    if (files[i].getName().endsWith("thumb.data")) {
                        // Register the thumbnail to be used on the thumbnail list
                        thumbPaths.add("file://" + files[i].getAbsolutePath());

                        // Re-sorts after every add, ignoring case, so the final thumbnail order
                        // follows the whole path rather than the visit order.
                        Collections.sort(thumbPaths, new Comparator() {
                            public int compare(Object o1, Object o2) {
                                String p1 = (String) o1;
                                String p2 = (String) o2;
                                return p1.compareToIgnoreCase(p2);
                            }
                        });

                    } else {
                        // Register the needed sticker file to be used on processing
                        stickerPaths.add("file://" + files[i].getAbsolutePath());
                    }
                }
            }
        }
        return stickerPaths;
    }

    /**
     * Keeps the paths that contain the folder name as a whole segment. Example: bundleName
     * "01_love" matches ".../practice/01_love/a.data" but not ".../practice/01_lovely/a.data". It
     * clears and refills the shared stickerData list and returns it. The temp array is only used
     * for the log line.
     */
    public ArrayList<String> filterStickers(String path[], String bundleName) {
        stickerData.clear();
        Logger.log(className, "txt_cat :" + category.size());

        String temp[] = new String[path.length];
        int count = 0;

        for (int i = 0; i < path.length; i++) {
            if (path[i].contains("/" + bundleName + "/")) {
                Logger.log(className, "content :: " + path[i]);
                stickerData.add(path[i]);
                Logger.log(className, "count :" + count);
                temp[count] = path[i];
                count++;
            }
        }

        Log.e(className, "initTab: --------inside" + stickerData.size() + " " + temp.length);
        return stickerData;
    }

    /**
     * Counts only direct child directories. A missing directory gives null from listFiles and so
     * returns 0.
     */
    public int countSubDirs(File sourceDir) {
        subDirNames.clear();
        File[] files = sourceDir.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    subDirNames.add(files[i].getName());
                }
            }
        }
        return subDirNames.size();
    }


    public void openCamera() {
        // Without storage permission, this requests it with AppConstants.REQUEST_CAMERA and
        // returns without opening the camera.
        if (!hasStoragePermission()) {
            requestStoragePermission(AppConstants.REQUEST_CAMERA);
            return;
        }
        try {
            launchCamera();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public void openGallery() {
        // Same permission gate as the camera, using the gallery request code.
        if (!hasStoragePermission()) {
            requestStoragePermission(AppConstants.REQUEST_GALLERY);
            return;
        }
        try {
            launchGalleryPicker();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    File capturedFile;

    public void launchCamera() {
        try {

            // The progress indicator shown here is hidden at the start of onActivityResult.
            showProgress(true);

            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, true);

            // Kept in a field so the result handler can find the photo, because the camera writes
            // to EXTRA_OUTPUT rather than returning it in data.
            capturedFile = AppUtils.createImageFile();

            Uri imageUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Logger.log(className, "SDK >= N 24");
                imageUri = FileProvider.getUriForFile(getApplicationContext(),
                        getApplicationContext().getPackageName() + ".provider", capturedFile);
            } else {
                Logger.log(className, "SDK: " + Build.VERSION.SDK_INT);
                imageUri = Uri.fromFile(capturedFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            processInterstitial(getActivity2(), new AdCallback() {
                @Override
                public void onAdFinished() {
                    // Request code 191 marks a camera result in onActivityResult.
                    startActivityForResult(intent, 191);
                }
            });

        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    public void launchGalleryPicker() {
        try {

            showProgress(true);

            final Intent intent = new Intent();
            intent.setType("image/*");
            // Lets the user pick any image through ACTION_GET_CONTENT; request code 292 marks the
            // result.
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            processInterstitial(getActivity2(), new AdCallback() {
                @Override
                public void onAdFinished() {
                    startActivityForResult(intent, 292);
                }
            });

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Opens capturedFile in the editor when it exists on disk; otherwise it shows the
     * missing-picture message.
     */
    public void handleSelectedFile() {
        if (capturedFile != null && capturedFile.exists()) {
            String file_path = capturedFile.getAbsolutePath();
            Logger.log(className, "file_path::" + file_path);
            openCropper(file_path);
            return;
        }
        dialogHelper.showMessage(getActivity2(), getString(R.string.Picture_not_exist_in_memory_card));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Hides the progress shown by launchCamera or launchGalleryPicker, and does so for every
        // result, including cancels.
        showProgress(false);

        try {
            // Editor result: RESULT_OK closes this screen; any other result only counts toward ad
            // rotation.
            if (requestCode == 9824) {
                if (resultCode == RESULT_OK) {
                    getActivity2().finish();
                } else {
                    Logger.log(className, "***** Process Ad 6 ***** ");
                    updateAdCounters();
                    rotateAd();
                }
                return;
            }

            if (requestCode == 191) {
                if (resultCode == RESULT_OK) {

                    //Check if file not found need to check from fileUri
                    if ((capturedFile == null || !capturedFile.exists()) && data != null) {
                        if (data.getData() != null) {
                            Uri fileUri = data.getData();
                            Logger.log(className, "fileUri Temp : " + fileUri.getPath());
                            String selectedImagePath = FileUtils.getPathFromUri(getActivity2(), fileUri);
                            if (selectedImagePath != null && selectedImagePath.length() != 0) {
                                capturedFile = new File(selectedImagePath);
                                Logger.log(className, "fileUri : " + capturedFile.getAbsolutePath());
                            }
                        }
                    }

                } else {
                    return;
                }
            } else if (requestCode == 292) {
                if (resultCode == RESULT_OK) {
                    // Cleared first so an old camera file is not opened if the gallery URI cannot
                    // be resolved; in that case handleSelectedFile shows the missing-picture
                    // message.
                    capturedFile = null;
                    if (data != null && data.getData() != null) {
                        Uri fileUri = data.getData();
                        Logger.log(className, "tmp_fileUri : " + fileUri.getPath());
                        String selectedImagePath = FileUtils.getPathFromUri(getActivity2(), fileUri);
                        if (selectedImagePath != null && selectedImagePath.length() != 0) {
                            Logger.log(className, "selectedImagePath : " + selectedImagePath);


                            capturedFile = new File(selectedImagePath);
                            Logger.log(className, "fileUri : " + capturedFile.getAbsolutePath());
                        }
                    }
                } else {
                    return;
                }
            } else {
                return;
            }

            handleSelectedFile();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    /**
     * Reads the Content-Length of the download at urlIndex on a background thread, then converts
     * it to megabytes on the UI thread and shows the download dialog.
     */
    class FileSizeTask extends AsyncTask<Void, Void, Float> {

        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        protected Float fetchContentLength(Void... voids) {
            URLConnection urlConnection = null;
            URL url = null;
            try {
                url = new URL(AdConfig.downloadUrls[urlIndex]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                urlConnection = url.openConnection();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                urlConnection.connect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // URLConnection.getContentLength returns -1 when the server sends no length.
            float TotalLengthInBytes = (float) urlConnection.getContentLength();

            return TotalLengthInBytes;
        }

        protected void onPostExecute(Float sizeInBytes) {
            // Divides twice by 1024 and rounds to two digits. Example: 3,000,000 bytes / 1,048,576
            // is about 2.861, which gives 2.86.
            float fileSizeInMegaByte = sizeInBytes / 1024 / 1024;
            fileSizeInMegaByte = roundToScale(fileSizeInMegaByte, 2);
            Logger.log(className, "fileSizeInMB ::" + fileSizeInMegaByte);
            // In mode 1, set by selectCategory, the dialog opens with the size. Any other mode
            // only compares the size with the string stored under sizePrefKeys[urlIndex] and logs
            // the result.
            if (sizeDialogMode == 1) {
                showDownloadDialog("" + fileSizeInMegaByte);
            } else {
                if (!AppUtils.getStringPref(getActivity2(), AdConfig.sizePrefKeys[urlIndex], "0").equals("" + fileSizeInMegaByte)) {
                    Logger.log(className, "MMMMBBBB" + fileSizeInMegaByte);
                } else
                    Logger.log(className, "ELSE MMMMBBBB" + fileSizeInMegaByte);
            }
            showProgress(false);
        }

        @Override
        protected Float doInBackground(Void... params) {
            // Runs fetchContentLength off the main thread, where network calls are not allowed on
            // Android.
            return fetchContentLength(params);
        }

    }
}

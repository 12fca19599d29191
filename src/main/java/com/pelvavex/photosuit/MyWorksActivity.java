/*
 * Shows the user's saved pictures six to a page, with previous and next arrows, and lets the user
 * open one in a viewer or start a new picture from the camera or gallery. reloadFrames refills
 * frameList from storage on uiHandler. navigatePage moves currentPage and clears the six slots,
 * and loadPage fills each slot from the matching list entry, storing the PhotoFile as the view's
 * tag for the click listener to read. Starting a new picture needs storage permission; when
 * bundled assets are not yet in place, two chained AsyncTasks copy them and unpack an archive
 * before the pick dialog opens. Camera and gallery results set photoFile in onActivityResult and
 * pass its path to DashActivity, whose RESULT_OK closes this activity.
 */
package com.pelvavex.photosuit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dialog.DialogHelper;
import com.android.model.PhotoFile;
import com.android.utils.AppConstants;
import com.android.utils.AppUtils;
import com.android.utils.FileUtils;
import com.android.utils.Logger;
import com.android.wallpaper.WallpaperUrls;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;
import com.android.progressview.AVLoadingIndicatorView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * dataHelper, hasStoragePermission, requestStoragePermission, updateAdCounters, rotateAd,
 * processInterstitial, showProgress, setupBanner, hideBanner, initHelper and getActivity2 are not
 * declared here and are inherited. Every launch of another activity goes through
 * processInterstitial, and the intent is started only from the callback's onAdFinished.
 */
public class MyWorksActivity extends BaseAdActivity {

    private String logTag = getClass().getSimpleName();
    /**
     * The six image views are page slots 0 to 5, in that order. previousImage and nextImage are
     * only tinted to look enabled or dimmed; clicks are taken by previousFrame and nextFrame.
     */
    private ImageView previousImage, nextImage, imageView1, imageView2, imageView3, imageView4, imageView5, imageView6;
    private FrameLayout previousFrame, nextFrame;

    /**
     * One loading indicator per slot, shown only while that slot's image is being displayed.
     */
    private AVLoadingIndicatorView progressBar1,progressBar2,progressBar3,progressBar4,progressBar5,progressBar6;

    /**
     * Empty-state views, shown by updateEmptyState when the picture list is empty; startButton
     * starts a new picture.
     */
    private TextView noMediaText;
    private FrameLayout noMediaLayout;
    private Button startButton;

    /**
     * Assigned in the copy task's onPreExecute; only its parent folder is created there.
     */
    private File workDir;

    private DialogHelper toaster = new DialogHelper();
    /**
     * Created during field initialisation, so it posts to the thread that builds the activity;
     * reloadFrames relies on this to change frameList and the views on that thread.
     */
    private Handler uiHandler = new Handler();
    /**
     * Every saved picture, in the order AppUtils.loadPictureFiles returns them; a page is the
     * window [currentPage * pageSize, +pageSize). Only reloadFrames clears and refills it.
     */
    private ArrayList<PhotoFile> frameList = new ArrayList<>();

    /**
     * Shared by all six slots; it works out which slot was tapped to get the picture's index in
     * the whole list.
     */
    View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Without permission the tap is dropped after the request, so the user has to tap the
            // picture again once access is granted.
            if (!hasStoragePermission()) {
                requestStoragePermission(AppConstants.STORAGE_PERMISSION_CODE);
                return;
            }

            // loadPage sets the tag to the PhotoFile shown, and clearImageViews sets it to null,
            // so a tap on an empty slot or during a reload ends here.
            PhotoFile frame = (PhotoFile) view.getTag();

            if (frame == null) {
                Logger.debug(logTag, "No photo");
                return;
            }

            // Absolute index is page start plus slot offset; for example, currentPage 2 and
            // imageView4 give 2 * 6 + 3 = 15.
            int position=(currentPage * pageSize);

            if (view == imageView1)
            {

            } else if (view == imageView2)
            {
                position++;
            } else if (view == imageView3)
            {
                position=position+2;
            } else if (view == imageView4)
            {
                position=position+3;
            } else if (view == imageView5)
            {
                position=position+4;
            } else if (view == imageView6)
            {
                position=position+5;
            }

            openViewer(frame,position);
        }

    };
    View.OnClickListener startClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (view == startButton) {

               startPractice();
            }

        }
    };
    View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // totalImages is set by loadPage, so it stays 0 before the first load and whenever the
            // list is empty; both arrows then do nothing.
            if (totalImages==0)
            {
                Logger.debug(logTag, "total page is " + totalImages);

                return;
            }

            if (view == nextFrame) {

                int end;

                Logger.debug(logTag, "page number:" +totalImages/pageSize);

                // Integer division finds the last page when the count is not a multiple of
                // pageSize: with 14 items, 14 / 6 = 2, and page 2 holds items 12 and 13.
                if (currentPage==totalImages/pageSize)
                {
                    dimNextButton();
                    return;
                }

                // end is the first index of the following page; on page 0 it is 6.
                end = (currentPage + 1) * pageSize;

                // If the list holds exactly end items, there is nothing after this page. For
                // example, 12 items on page 1 means no next page, even though 12 / 6 = 2 did not
                // match the last-page check above.
                if (frameList.size() == (end)) {
                    dimNextButton();
                } else {
                    // Moving forward always leaves a previous page, so both arrows are lit first;
                    // loadPage then calls updateNavButtons, which dims next again if the new page
                    // is the last.
                    enableNextButton();
                    enablePreviousButton();
                    navigatePage(1);
                    // Each page change counts toward the ad counters and rotates the banner.
                    updateAdCounters();  rotateAd();
                }

            } else if (view == previousFrame) {

                // Page 0 has nothing before it, so only the arrow is dimmed and currentPage never
                // goes below 0 from here.
                if (currentPage == 0) {
                    dimPreviousButton();
                } else {
                    enableNextButton();
                    enablePreviousButton();
                    navigatePage(-1);
                    updateAdCounters();  rotateAd();
                }

            }

        }
    };

    /**
     * Picture to hand to DashActivity: captureImage sets it to the new camera file,
     * onActivityResult may replace it with the path from a returned URI, and useSelectedImage
     * reads it.
     */
    File photoFile;

    /**
     * Must stay equal to the number of slots, because loadPage and imageClickListener handle
     * exactly six offsets.
     */
    private int pageSize = 6;
    private int currentPage = 0;
    private int totalImages = 0;
    boolean isCropping = false;
    /**
     * Set in the copy task's onPreExecute: workPath and extractPath are both STORAGE_PATH +
     * folderName, and zipPath adds ".zip". unzip and the archive deletion read them later.
     */
    String workPath,zipPath,extractPath;

    /**
     * Used both as the asset subfolder that copyAssets lists and as the storage folder that
     * startPractice checks for.
     */
    private String folderName = "practice";

    /**
     * Binds the views, hides all indicators, lights both arrows and then asks for the first list
     * load.
     */
    private void initViews() {

        noMediaText = (TextView) findViewById(R.id.imgNoMedia);
        noMediaText.setTextColor(getResources().getColor(R.color.colorAccent));
        noMediaLayout = (FrameLayout) findViewById(R.id.ll_imgNoMedia);
        noMediaLayout.setBackgroundResource(R.drawable.bg_white);
        // Starts hidden; updateEmptyState shows it after the posted reload if the list turns out
        // empty.
        noMediaLayout.setVisibility(View.GONE);

        startButton = (Button) findViewById(R.id.btn_letsStart);
        startButton.setOnClickListener(startClickListener);

        nextImage = (ImageView) findViewById(R.id.img_next);
        nextFrame = (FrameLayout) findViewById(R.id.frm_next);
        nextFrame.setOnClickListener(navClickListener);

        previousImage = (ImageView) findViewById(R.id.img_previous);
        previousFrame = (FrameLayout) findViewById(R.id.frm_previous);
        previousFrame.setOnClickListener(navClickListener);

        imageView1 = (ImageView) findViewById(R.id.image01);
        imageView1.setOnClickListener(imageClickListener);
        imageView2 = (ImageView) findViewById(R.id.image02);
        imageView2.setOnClickListener(imageClickListener);
        imageView3 = (ImageView) findViewById(R.id.image03);
        imageView3.setOnClickListener(imageClickListener);
        imageView4 = (ImageView) findViewById(R.id.image04);
        imageView4.setOnClickListener(imageClickListener);
        imageView5 = (ImageView) findViewById(R.id.image05);
        imageView5.setOnClickListener(imageClickListener);
        imageView6 = (ImageView) findViewById(R.id.image06);
        imageView6.setOnClickListener(imageClickListener);

        //progress
        progressBar1= (AVLoadingIndicatorView) findViewById(R.id.progressBar01);
        progressBar1.setVisibility(View.GONE);
        progressBar2= (AVLoadingIndicatorView) findViewById(R.id.progressBar02);
        progressBar2.setVisibility(View.GONE);
        progressBar3= (AVLoadingIndicatorView) findViewById(R.id.progressBar03);
        progressBar3.setVisibility(View.GONE);
        progressBar4= (AVLoadingIndicatorView) findViewById(R.id.progressBar04);
        progressBar4.setVisibility(View.GONE);
        progressBar5= (AVLoadingIndicatorView) findViewById(R.id.progressBar05);
        progressBar5.setVisibility(View.GONE);
        progressBar6= (AVLoadingIndicatorView) findViewById(R.id.progressBar06);
        progressBar6.setVisibility(View.GONE);

        tintNavButtons();

        // -2 matches no branch in navigatePage, so currentPage stays 0 and page 0 is loaded once
        // the posted reload runs.
        reloadFrames(-2);
    }

    /**
     * Shows the empty layout and dims both arrows when there are no pictures, and hides it
     * otherwise. Arrows are not re-lit here.
     */
    private void updateEmptyState()
    {
        if (frameList != null && frameList.isEmpty()) {
            if (noMediaLayout.getVisibility() == View.GONE)
                noMediaLayout.setVisibility(View.VISIBLE);
            dimPreviousButton();
            dimNextButton();
        } else {
            if (noMediaLayout.getVisibility() == View.VISIBLE)
                noMediaLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only dims; arrows are lit again by the nav listener. For example, 3 items on page 0 give 3 /
     * 6 = 0, so next and previous are both dimmed. With 6 items, 6 / 6 = 1 does not match page 0,
     * but end = 6 equals the size, so next is still dimmed.
     */
    private void updateNavButtons()
    {
        if (currentPage==totalImages/pageSize)
        {
            dimNextButton();
        }
        if (currentPage==0)
        {
            dimPreviousButton();
        }
        int end = (currentPage + 1) * pageSize;
        if (frameList.size() == (end)) {
            dimNextButton();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallary);

        // initHelper runs before initViews, and the banner is set up only if a network is
        // available when the activity is created.
        initHelper();
        initViews();

        if(AppUtils.isNetworkAvailable(getActivity2()))
        {
            setupBanner(R.id.adLayout);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {

        // Pending image loads are cancelled and slots emptied before the views are released and
        // super.onDestroy runs.
        hideBanner(true);
        clearImageViews();
        releaseImages();
        super.onDestroy();
    }


    /**
     * MULTIPLY with gray1 darkens the arrow to show it is inactive; MULTIPLY with white leaves the
     * icon's colours as drawn, which is the enabled look.
     */
    private void dimNextButton() {
        nextImage.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
    }

    private void enableNextButton() {
        nextImage.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
    }

    private void dimPreviousButton() {
        previousImage.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
    }

    private void enablePreviousButton() {
        previousImage.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
    }


    /**
     * Reached from startButton and, after a REQUEST_PRACTICE grant, from
     * onRequestPermissionsResult. The first run always copies the assets; later runs copy them
     * only if the storage folder is missing, and otherwise go straight to the pick dialog.
     */
    private void startPractice()
    {
        if (!hasStoragePermission()) {
            requestStoragePermission(AppConstants.REQUEST_PRACTICE);
            return;
        }

        try{
            boolean firsttime = AppUtils.getBooleanPref(getActivity2(), "firstTimeHelp1", true);
            if (firsttime) {
                copyAssetsInBackground();
                // The flag is cleared as soon as the copy task starts, so it is false even if the
                // copy later fails; the next run then copies again only because the folder is
                // missing.
                AppUtils.putBooleanPref(getActivity2(),"firstTimeHelp1",false);
            }
            else
            {
                File folder = new File(AppConstants.STORAGE_PATH + folderName);
                if (!folder.exists()) {
                    copyAssetsInBackground();
                }
                else
                {
                    // The folder already exists, so no copy is needed and the pick dialog opens at
                    // once.
                    resetAndShowPicker();
                }
            }
        }catch (Exception e){Logger.logException(e);}

    }

    /**
     * Fills only the slots whose index exists in the list. For 14 items on page 2, start is 12,
     * slots 1 and 2 show items 12 and 13, and slots 3 to 6 keep the blank state left by
     * navigatePage.
     */
    private void loadPage() {
        int total = frameList.size();
        int start;
        // With an empty list, totalImages becomes 0 and no slot is filled. The views were already
        // cleared by navigatePage.
        totalImages = total;
        if (total > 0) {
            Logger.debug(logTag, "total images :" + totalImages);
            start = currentPage * pageSize;

            // Arrow state is worked out before any image is requested, from the totalImages just
            // set.
            updateNavButtons();

            //Load Image1
            if (frameList.size() > start) {
                // The tag is set before loading starts, so the slot can be tapped while its image
                // is still loading.
                imageView1.setTag(frameList.get(start));
                String urlPath1 = WallpaperUrls.getFileUrl(getActivity2(), frameList.get(start));
                // The listener only shows and hides this slot's indicator. Each slot repeats the
                // same pattern with its own offset, view and indicator.
                dataHelper.displayImage(urlPath1, imageView1, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                       showProgress1(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        showProgress1(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        showProgress1(false);
                        // On failure the same path is requested once more without a listener, so a
                        // second failure does not retry again and the indicator stays hidden.
                        String path = WallpaperUrls.getFileUrl(getActivity2(), frameList.get(start));
                        dataHelper.displayImage(path, imageView1);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                        showProgress1(false);

                    }
                });
            }

            // Slot 2 is filled only when at least start + 2 items exist.
            if (frameList.size() > (start + 1)) {
                imageView2.setTag(frameList.get((start + 1)));
                String urlPath2 = WallpaperUrls.getFileUrl(getActivity2(), frameList.get((start + 1)));

                dataHelper.displayImage(urlPath2, imageView2, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        showProgress2(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        showProgress2(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        showProgress2(false);
                        String urlPath = WallpaperUrls.getFileUrl(getActivity2(), frameList.get((start+1)));
                        dataHelper.displayImage(urlPath, imageView2);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        showProgress2(false);
                    }
                });

            }

            if (frameList.size() > (start + 2)) {
                imageView3.setTag(frameList.get((start + 2)));
                String urlPath3 = WallpaperUrls.getFileUrl(getActivity2(), frameList.get((start + 2)));
                dataHelper.displayImage(urlPath3, imageView3, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        showProgress3(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        showProgress3(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        showProgress3(false);
                        String urlPath = WallpaperUrls.getFileUrl(getActivity2(), frameList.get((start+2)));
                        dataHelper.displayImage(urlPath, imageView3);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        showProgress3(false);
                    }
                });
            }

            if (frameList.size() > (start + 3)) {
                imageView4.setTag(frameList.get((start + 3)));
                String urlPath4 = WallpaperUrls.getFileUrl(getActivity2(), frameList.get((start + 3)));
                dataHelper.displayImage(urlPath4, imageView4, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        showProgress4(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        showProgress4(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        showProgress4(false);
                        String urlPath = WallpaperUrls.getFileUrl(getActivity2(), frameList.get((start+3)));
                        dataHelper.displayImage(urlPath, imageView4);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        showProgress4(false);
                    }
                });
            }

            if (frameList.size() > (start + 4)) {
                imageView5.setTag(frameList.get((start + 4)));
                String urlPath5 = WallpaperUrls.getFileUrl(getActivity2(), frameList.get((start + 4)));
                dataHelper.displayImage(urlPath5, imageView5, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        showProgress5(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        showProgress5(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        showProgress5(false);
                        String urlPath = WallpaperUrls.getFileUrl(getActivity2(), frameList.get((start+4)));
                        dataHelper.displayImage(urlPath, imageView5);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        showProgress5(false);
                    }
                });
            }

            if (frameList.size() > (start + 5)) {
                imageView6.setTag(frameList.get((start + 5)));
                String urlPath6 = WallpaperUrls.getFileUrl(getActivity2(), frameList.get((start + 5)));
                dataHelper.displayImage(urlPath6, imageView6, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        showProgress6(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        showProgress6(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        showProgress6(false);
                        String urlPath = WallpaperUrls.getFileUrl(getActivity2(), frameList.get((start+5)));
                        dataHelper.displayImage(urlPath, imageView6);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        showProgress6(false);
                    }
                });
            }


        }
    }


    /**
     * Returns every slot to the blank placeholder, removes its tag and cancels any display still
     * running for it, so a slow load cannot draw an old picture over a new page. Null checks let
     * it run before initViews or during onDestroy. Any exception is logged and the rest of the
     * method is skipped.
     */
    private void clearImageViews() {

        try {
            if (imageView1 != null) {
                imageView1.invalidate();
                imageView1.setImageBitmap(null);
                imageView1.setImageResource(R.drawable.transperent_full);
                imageView1.setTag(null);
                dataHelper.cancelDisplayTask(imageView1);
            }
            if (imageView2 != null) {
                imageView2.invalidate();
                imageView2.setImageBitmap(null);
                imageView2.setImageResource(R.drawable.transperent_full);
                imageView2.setTag(null);
                dataHelper.cancelDisplayTask(imageView2);
            }

            if (imageView3 != null) {
                imageView3.invalidate();
                imageView3.setImageBitmap(null);
                imageView3.setImageResource(R.drawable.transperent_full);
                imageView3.setTag(null);
                dataHelper.cancelDisplayTask(imageView3);
            }
            if (imageView4 != null) {
                imageView4.invalidate();
                imageView4.setImageBitmap(null);
                imageView4.setImageResource(R.drawable.transperent_full);
                imageView4.setTag(null);
                dataHelper.cancelDisplayTask(imageView4);
            }
            if (imageView5 != null) {
                imageView5.invalidate();
                imageView5.setImageBitmap(null);
                imageView5.setImageResource(R.drawable.transperent_full);
                imageView5.setTag(null);
                dataHelper.cancelDisplayTask(imageView5);
            }
            if (imageView6 != null) {
                imageView6.invalidate();
                imageView6.setImageBitmap(null);
                imageView6.setImageResource(R.drawable.transperent_full);
                imageView6.setTag(null);
                dataHelper.cancelDisplayTask(imageView6);
            }

            // Indicators are hidden too, because a load cancelled here may not have reached a
            // callback that hides them.
            if (progressBar1 != null) {
                showProgress1(false);
            }
            if (progressBar2 != null) {
                showProgress2(false);
            }

            if (progressBar3 != null) {
                showProgress3(false);
            }

            if (progressBar4 != null) {
                showProgress4(false);
            }

            if (progressBar5 != null) {
                showProgress5(false);
            }

            if (progressBar6 != null) {
                showProgress6(false);
            }

        } catch (Exception e) {
            Logger.logException(e);
        }

    }






    //=========== VIEW FRAMES
    private void openViewer(PhotoFile data,int position) {
        // Sends the picture to ImageViewsActivity as Gson JSON in "FrameCategory", with its
        // absolute index as "start" and the list size as "total". Both numbers are strings, for
        // example "15" and "20".
        try {
            final Gson gson = new Gson();
            String photoJson = gson.toJson(data);
            Logger.debug(logTag, "FrameCategory::" + photoJson);

            updateAdCounters();  rotateAd();

                final Intent intent = new Intent(this, ImageViewsActivity.class);
                intent.putExtra("start", ""+position);
                intent.putExtra("total", ""+totalImages);
                intent.putExtra("FrameCategory", photoJson);

            processInterstitial(getActivity2(), new AdCallback() {
                @Override
                public void onAdFinished() {
                    // Request 555 is handled in onActivityResult with reloadFrames(2), which
                    // refreshes the list and keeps the current page when the viewer returns.
                    startActivityForResult(intent, 555);
                }
            });

        }
        catch (Exception e)
        {
            Logger.logException(e);
        }
    }





    //==========COPY ASSETS
    private void copyAssetsInBackground() {
        // Steps run in a fixed chain. onPreExecute sets the paths and creates the storage folder on
        // the UI thread, doInBackground copies the assets, and onPostExecute starts extraction.
        // Extraction reads zipPath, so it must not start before this task has run onPreExecute.
        new AsyncTask<Void, String, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // A failed copy is only logged, so onPostExecute still starts extraction; unzip
                // then logs its own error and the pick dialog is shown anyway.
                try {
                    copyAssets();
                }catch (Exception e){Logger.logException(e);}
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Runs on the UI thread after the copy, so extraction always sees the paths set in
                // onPreExecute.
                extractZipInBackground();
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Stays visible through both tasks and is hidden only in the extraction task's
                // onPostExecute, or by onActivityResult.
                showProgress(true);

                workPath=AppConstants.STORAGE_PATH +folderName;
                extractPath=AppConstants.STORAGE_PATH +folderName;
                zipPath=AppConstants.STORAGE_PATH +folderName +".zip";

                // Only the storage folder is made here. The work folder appears when extraction
                // opens the archive, so a failed copy leaves it missing and is retried later.
                workDir = new File(workPath);
                if (!workDir.getParentFile().exists()) {
                    workDir.getParentFile().mkdirs();
                }

            }
        }.execute();
    }

    /**
     * Copies each top-level file in assets/folderName straight into STORAGE_PATH, not into a
     * subfolder. Extraction opens STORAGE_PATH + folderName + ".zip", so it finds an archive only
     * if the asset folder holds a file with exactly that name.
     */
    private void copyAssets() {
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list(folderName);
        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }
        // A failure on one file is logged, both streams are closed, and the loop goes on with the
        // next file.
        for (String filename : files) {
            System.out.println("File name => " + filename);
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open(folderName + "/" + filename);
                Log.e(logTag, "assets Path : " + folderName + "/"+ filename);
                // FileOutputStream replaces any existing file of that name, so a repeated copy
                // overwrites the earlier one.
                out = new FileOutputStream(AppConstants.STORAGE_PATH + filename);
                Log.e(logTag, "Storage Path: " + AppConstants.STORAGE_PATH + filename);
                copyStream(in, out);
                in.close();
                out.flush();
                out.close();
            } catch (Exception e) {
                Log.e(logTag, e.getMessage());
                try {
                    if (in != null) in.close();
                    if (out != null) out.close();
                } catch (IOException ignored) {
                }
            }

        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here; the caller
     * closes both.
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }



    //======== PICK PHOTO
    public void showPickDialog() {

        // A bottom-anchored dialog with a transparent background offering gallery or camera. If
        // the dialog has no window, nothing is shown.
        final Dialog dialog = new Dialog(AppUtils.getDialogTheme(getActivity2()), R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams wlmp = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            wlmp.copyFrom(window.getAttributes());
            wlmp.gravity = Gravity.BOTTOM;
            window.setAttributes(wlmp);

            View layout = getLayoutInflater().inflate(R.layout.dialog_select_pic, null);
            LinearLayout ll_gallery = (LinearLayout) layout.findViewById(R.id.ll_gallery);
            LinearLayout ll_camera = (LinearLayout) layout.findViewById(R.id.ll_camera);

            // The camera check comes before dismiss, so without a camera the dialog stays open
            // behind the message.
            ll_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Logger.debug(logTag, "***** Process Ad 1 ***** ");
                    updateAdCounters();  rotateAd();

                    if (!AppUtils.hasCamera(getActivity2())) {
                        toaster.showMessage(getActivity2(), getString(R.string.camera_not_found));
                        return;
                    }
                    dialog.dismiss();
                    requestCamera();
                }
            });

            // Gallery always dismisses the dialog and goes on to the permission check in
            // requestGallery.
            ll_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Logger.debug(logTag, "***** Process Ad 2 ***** ");
                    updateAdCounters();  rotateAd();

                    dialog.dismiss();
                    requestGallery();
                }
            });

            dialog.setContentView(layout);
            dialog.show();
        }
    }

    public void requestCamera() {
        // A missing permission is requested with REQUEST_CAMERA, and onRequestPermissionsResult
        // calls this method again once access is granted.
        if (!hasStoragePermission()) {
            requestStoragePermission(AppConstants.REQUEST_CAMERA);
            return;
        }

        try {
            captureImage();
        } catch (Exception e) {Logger.logException(e);}
    }

    /**
     * Creates the target file first and passes its URI as EXTRA_OUTPUT so the camera app writes
     * into it. From API 24 a FileProvider content URI is used, because file URIs cannot be shared
     * with other apps there. Its authority, package name + ".provider", must match the provider
     * declared for the app.
     */
    public void captureImage() {

        try {
            // The progress shown here is hidden at the start of onActivityResult, whatever the
            // result.
            showProgress(true);
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, true);
            // Kept in a field so that onActivityResult for request 191 can check whether the
            // camera wrote to it.
            photoFile = AppUtils.createImageFile();

            Uri photoURI = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Logger.debug(logTag, "SDK >= N 24");
                photoURI = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider" , photoFile);
            }
            else
            {
                Logger.debug(logTag, "SDK: " + Build.VERSION.SDK_INT);
                photoURI = Uri.fromFile(photoFile);
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

            processInterstitial(getActivity2(), new AdCallback() {
                @Override
                public void onAdFinished() {
                    startActivityForResult(intent, 191);
                }
            });

        }
        catch (Exception e)
        {
            Logger.logException(e);
        }


    }


    public void requestGallery() {
        if (!hasStoragePermission()) {
            requestStoragePermission(AppConstants.REQUEST_GALLERY);
            return;
        }

        try {
            pickFromGallery();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Opens a content picker limited to image MIME types. The result comes back as request 292
     * with the chosen URI in the intent data.
     */
    public void pickFromGallery() {

       try {
           showProgress(true);
           final  Intent intent = new Intent();
           intent.setType("image/*");
           intent.setAction(Intent.ACTION_GET_CONTENT);
           intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

           processInterstitial(getActivity2(), new AdCallback() {
               @Override
               public void onAdFinished() {
                   startActivityForResult(intent, 292);
               }
           });

       } catch (Exception e) { Logger.logException(e);

       }
    }

    /**
     * Each request code re-runs its action only if hasStoragePermission now reports access;
     * grantResults is not read, and a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == AppConstants.REQUEST_GALLERY) {
            if (hasStoragePermission()) {
                requestGallery();
            }
        } else if (requestCode == AppConstants.REQUEST_CAMERA) {
            if (hasStoragePermission()) {
                requestCamera();
            }
        } else if (requestCode == AppConstants.REQUEST_PRACTICE) {
            if (hasStoragePermission()) {
                startPractice();
            }
        }
    }

    /**
     * Request codes: 9824 is DashActivity, 555 the viewer, 191 the camera and 292 the gallery.
     * Only OK camera and gallery results reach useSelectedImage, and any other code returns early.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        showProgress(false);
        try {

            if(requestCode==9824)
            {
                // An OK from DashActivity closes this activity; any other result just counts
                // toward ads.
                if (resultCode == Activity.RESULT_OK) {
                    getActivity2().finish();
                    return;
                } else {
                    updateAdCounters();  rotateAd();
                    return;
                }
            }

            if(requestCode==555)
            {
                // Runs for any result code, so the list is refreshed even if nothing changed in
                // the viewer.
                reloadFrames(2);
                return;

            }

            if (requestCode == 191) {
                if (resultCode == Activity.RESULT_OK) {

                    // The prepared file is kept when the camera wrote to it. Otherwise the URI in
                    // the returned intent, if any, is resolved to a file path.
                    if (photoFile == null || (photoFile != null && !photoFile.exists())) {
                        if (data != null && data.getData() != null) {
                            Uri tmp_fileUri = data.getData();
                            Logger.debug(logTag, "fileUri Temp : " + tmp_fileUri.getPath());
                            String selectedImagePath = FileUtils.getPathFromUri(getActivity2(), tmp_fileUri);
                            if (selectedImagePath != null && selectedImagePath.length() != 0) {
                                photoFile = new File(selectedImagePath);
                                Logger.debug(logTag, "fileUri : " + photoFile.getAbsolutePath());
                            }

                        }
                    }

                } else {
                    return;
                }

            } else if (requestCode == 292) {
                if (resultCode == Activity.RESULT_OK) {

                    // Cleared first so that an older camera file is never used when the gallery
                    // URI cannot be turned into a path; useSelectedImage then shows the
                    // missing-picture message.
                    photoFile = null;
                    if (data != null && data.getData() != null) {
                        Uri tmp_fileUri = data.getData();
                        Logger.debug(logTag, "tmp_fileUri : " + tmp_fileUri.getPath());
                        String selectedImagePath = FileUtils.getPathFromUri(getActivity2(), tmp_fileUri);
                        if (selectedImagePath != null && selectedImagePath.length() != 0) {
                            Logger.debug(logTag, "selectedImagePath : " + selectedImagePath);
                            photoFile = new File(selectedImagePath);
                            Logger.debug(logTag, "fileUri : " + photoFile.getAbsolutePath());
                        }

                    }

                } else {
                    return;
                }
            } else {
                return;
            }

            useSelectedImage();
        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    /**
     * Goes on only if photoFile points at an existing file; otherwise the user sees the
     * missing-picture message.
     */
    public void useSelectedImage() {

        if (photoFile != null && photoFile.exists()) {
            String file_path = photoFile.getAbsolutePath();
            Logger.debug(logTag, "file_path::" + file_path);
            startCrop(file_path);
        } else {
            toaster.showMessage(getActivity2(), getString(R.string.Picture_not_exist_in_memory_card));
            return;
        }
    }

    /**
     * The extra named "image_uri" carries a file path from photoFile, not a URI string. An empty
     * or null path stops here with the missing-picture message.
     */
    private void startCrop(String path) {

        if (path == null || path.length() == 0) {
            toaster.showMessage(getActivity2(), getString(R.string.Picture_not_exist_in_memory_card));
            return;
        }
        Logger.debug(logTag, "cropp_path::" + path);

         isCropping = true;


        updateAdCounters();  rotateAd();

        final Intent intent = new Intent(getActivity2(), DashActivity.class);
        intent.putExtra("image_uri", path);

        processInterstitial(getActivity2(), new AdCallback() {
            @Override
            public void onAdFinished() {
                // This activity stays below DashActivity; its 9824 result is handled in
                // onActivityResult.
                startActivityForResult(intent, 9824);
            }
        });
    }





    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }




    //RELEASE Images
    public void releaseImages() {

        try {
            imageView1.setImageBitmap(null);
            imageView2.setImageBitmap(null);
            imageView3.setImageBitmap(null);
            imageView4.setImageBitmap(null);
            imageView5.setImageBitmap(null);
            imageView6.setImageBitmap(null);
        } catch (Exception e) {
            Logger.logException(e);
        }

        try {
            imageView1.setImageResource(0);
            imageView2.setImageResource(0);
            imageView3.setImageResource(0);
            imageView4.setImageResource(0);
            imageView5.setImageResource(0);
            imageView6.setImageResource(0);
        } catch (Exception e) {
            Logger.logException(e);
        }

        try {
            imageView1.setImageDrawable(null);
            imageView2.setImageDrawable(null);
            imageView3.setImageDrawable(null);
            imageView4.setImageDrawable(null);
            imageView5.setImageDrawable(null);
            imageView6.setImageDrawable(null);
        } catch (Exception e) {
            Logger.logException(e);
        }

    }


    //UNZIP BACKGROUND
    public void extractZipInBackground() {
        // unzip runs off the UI thread; onPostExecute then runs on the UI thread whether or not
        // unzip succeeded.
        new AsyncTask<Void, String, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    unzip(zipPath,extractPath);
                }catch (Exception e){Logger.logException(e);}
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                showProgress(false);

                // Delete Zip
                File zipFile = new File(zipPath);
                zipFile.delete();
                if (zipFile.exists()) {
                    try {
                        zipFile.getCanonicalFile().delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (zipFile.exists()) {
                    getApplicationContext().deleteFile(zipFile.getName());
                }

                Logger.debug(logTag, "Copy Done");
                // The pick dialog follows extraction, so the first practice run ends at the same
                // dialog as later runs.
                resetAndShowPicker();
                
            }

            @Override
            protected void onProgressUpdate(String... values) {

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }
        }.execute();
    }

    /**
     * Opens the archive, makes the destination folder and writes each entry that passes the path
     * check under destDirectory. Any exception stops the loop and is only logged; files already
     * written stay in place.
     */
    public void unzip(String zipFilePath, String destDirectory) {
        try {

            File zip = new File(zipFilePath);
            ZipFile zipFile = new ZipFile(zip);
            // mkdir creates only the last path segment. Parent folders of each entry are created
            // separately below.
            new File(destDirectory).mkdir();
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                // skip entries whose path resolves outside the archive path
                if ((new File(zip, entry.getName())).getCanonicalPath()
                        .startsWith(String.valueOf(zip))) {
                    File destFile = new File(destDirectory, entryName);
                    File parentFile = destFile.getParentFile();
                    // For an entry "a/b/c.png" this creates destDirectory/a/b. A directory entry
                    // "a/" only gets its parent made, and the folder itself appears when a file
                    // inside it is written.
                    parentFile.mkdirs();

                    if (!entry.isDirectory()) {
                        BufferedInputStream is = new BufferedInputStream(
                                zipFile.getInputStream(entry));
                        int currentByte;
                        byte data[] = new byte[2048];
                        FileOutputStream fos = new FileOutputStream(destFile);
                        BufferedOutputStream dest = new BufferedOutputStream(fos,
                                2048);
                        // Copies in 2048-byte chunks until the entry's stream returns -1.
                        while ((currentByte = is.read(data, 0, 2048)) != -1) {
                            dest.write(data, 0, currentByte);
                        }
                        dest.flush();
                        dest.close();
                        is.close();
                    }
                }
            }
            zipFile.close();

        } catch (Exception e) {
            Logger.debug(logTag, "ERROR: " + e.getMessage());
        }
    }

    //==============HANDLER
    public void reloadFrames(final int position) {

        // Posted to the handler, so the list is rebuilt on the thread that created uiHandler after
        // the current message finishes. This keeps frameList and the views changing on the same
        // thread.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {

                // The list is always emptied first. Without permission it stays empty and
                // navigatePage is skipped, so only the empty layout and the dimmed arrows change.
                frameList.clear();

                // list the saved pictures
                if (hasStoragePermission()) {
                    // The list holds only what AppUtils.loadPictureFiles returns at this moment;
                    // later changes on storage show up only on the next reload.
                    frameList.addAll(AppUtils.loadPictureFiles());

                    // Load Frames With position
                    navigatePage(position);
                }

                updateEmptyState();

            }
        });
    }

    //===============PROGRESS
    public void showProgress1(boolean blnLoad) {
        // VISIBLE while loading and GONE otherwise, so a hidden indicator takes no space over the
        // slot. The other five methods do the same for their own slot.
        if (blnLoad) {
            progressBar1.setVisibility(View.VISIBLE);
        } else {
            progressBar1.setVisibility(View.GONE);
        }
    }

    public void showProgress2(boolean blnLoad) {
        if (blnLoad) {
            progressBar2.setVisibility(View.VISIBLE);
        } else {
            progressBar2.setVisibility(View.GONE);
        }
    }

    public void showProgress3(boolean blnLoad) {
        if (blnLoad) {
            progressBar3.setVisibility(View.VISIBLE);
        } else {
            progressBar3.setVisibility(View.GONE);
        }
    }

    public void showProgress4(boolean blnLoad) {
        if (blnLoad) {
            progressBar4.setVisibility(View.VISIBLE);
        } else {
            progressBar4.setVisibility(View.GONE);
        }
    }

    public void showProgress5(boolean blnLoad) {
        if (blnLoad) {
            progressBar5.setVisibility(View.VISIBLE);
        } else {
            progressBar5.setVisibility(View.GONE);
        }
    }

        public void showProgress6(boolean blnLoad) {
        if (blnLoad) {
            progressBar6.setVisibility(View.VISIBLE);
        } else {
            progressBar6.setVisibility(View.GONE);
        }
    }

    //=========================FUNCTIONS

    public void navigatePage(int action) {
        // action 1 moves forward, -1 back, 0 to the first page and 2 keeps the page but steps back
        // when it is now past the list end. Any other value, such as -2 from initViews, leaves
        // currentPage unchanged. Bounds are not checked here; navClickListener checks them before
        // passing 1 or -1.
        try {
            // Clearing first leaves slots beyond the list end blank after loadPage fills the rest.
            clearImageViews();
            if (action == 1) {
                this.currentPage = this.currentPage + 1;
            } else if (action == -1) {
                this.currentPage = this.currentPage - 1;
            } else if (action == 0) {
                this.currentPage = 0;
            } else if (action==2)
            {
                // Happens when the viewer returns after the list shrank. For example, 7 items on
                // page 1 becoming 6 items gives start 6, which is not below 6, so a previous click
                // is needed.
                if (frameList.size() > 0) {
                    int start;
                    start = currentPage * pageSize;
                    Logger.debug(logTag, "frameData.size():" + frameList.size());
                    Logger.debug(logTag, "start:" + start);
                    if (frameList.size() > start) {
                        //Required Frames are loaded
                        Logger.debug(logTag, "No Need previous click");
                    } else {
                        // performClick runs navClickListener at once. totalImages still holds the
                        // old non-zero count, so it calls navigatePage(-1), which loads page 0.
                        // The loadPage call below then loads page 0 a second time.
                        Logger.debug(logTag, "Need previous click");
                        //Need to load previous frames
                        previousFrame.performClick();
                    }
                }
            }
            // Runs for every action, so the slots are refilled even when the page number did not
            // change.
            loadPage();
        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    //TINT
    public void tintNavButtons() {
        // Lights both arrows with a white MULTIPLY filter before any list is loaded; loadPage and
        // updateEmptyState dim them later as needed.
        try {
            Color.parseColor("#212121");
            previousImage.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
            nextImage.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Reached from startPractice when the assets folder exists and from the end of extraction. It
     * counts toward ads, then opens the gallery or camera choice.
     */
    private void resetAndShowPicker() {
        // Show PhotoPicker
        updateAdCounters();  rotateAd();

        showPickDialog();

    }

}

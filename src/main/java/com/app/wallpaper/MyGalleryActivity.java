/*
 * Shows the user's saved photos six at a time in a fixed grid of thumbnail slots, with next and
 * previous buttons that step through pages of one list. Each onResume posts a reload that refills
 * imageList from AppUtils.loadSavedPhotos when storage permission is granted; goToPage then clears
 * all six slots and loadThumbnails fills those that fall inside the list for the current
 * pageIndex, tagging each ImageView with its ImageItem. A tap on a filled slot turns the slot into
 * an absolute list index and sends the item as JSON to ImageDetailsGalleryActivity once the
 * interstitial step finishes. If that screen returns result code 9876, this activity is recreated.
 * pageIndex, imageCount and imageList are shared state read by both click listeners and by the
 * loading code.
 */
package com.app.wallpaper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dialog.DialogHelper;
import com.android.model.ImageItem;
import com.android.utils.AdConfig;
import com.android.utils.AppUtils;
import com.android.utils.Logger;
import com.android.wallpaper.WallpaperUrls;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvavex.photosuit.BaseAdActivity;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;
import com.android.progressview.AVLoadingIndicatorView;

import java.util.ArrayList;

/**
 * Relies on inherited members for image display (dataHelper), ads (updateAdCounters, rotateAd,
 * processInterstitial, setupBanner), helper setup (initHelper) and the storage permission check.
 */
public class MyGalleryActivity extends BaseAdActivity {

    private TextView titleText;
    private FrameLayout nextFrame, previousFrame;
    private TextView noMediaText;
    private ImageView thumbnail1, thumbnail2, thumbnail3, thumbnail4, thumbnail5, thumbnail6;
    private ImageView nextIcon, previousIcon;
    private AVLoadingIndicatorView loadingIndicator1;
    private AVLoadingIndicatorView loadingIndicator2;
    private AVLoadingIndicatorView loadingIndicator3;
    private AVLoadingIndicatorView loadingIndicator4;
    private AVLoadingIndicatorView loadingIndicator5;
    private AVLoadingIndicatorView loadingIndicator6;
    private DialogHelper dialogHelper = new DialogHelper();
    private String tag = getClass().getSimpleName();
    /**
     * Default size, replaced in onCreate by AdConfig.getThumbSize before any load; every slot
     * passes it to WallpaperUrls.getWallpaperUrl.
     */
    private int imageSize = 720;
    /**
     * Created while the activity is constructed, so posted work runs on that thread's looper after
     * the current callback returns.
     */
    private Handler reloadHandler = new Handler();
    /**
     * Full list of saved photos, cleared and refilled on each reload; slot k of page p shows index
     * p * pageSize + k.
     */
    private ArrayList<ImageItem> imageList = new ArrayList<ImageItem>();
    /**
     * Read from the "isHandleimage" extra and forwarded unchanged to the details screen.
     */
    boolean handleImage = false;

    /**
     * Defaults to ACTION_PICK and is replaced only when the intent carries an "action" extra.
     */
    String pickAction = Intent.ACTION_PICK;
    /**
     * Lets onResume run tintButtons only on its first call.
     */
    private boolean initialized = false;

    /**
     * Equals the number of thumbnail slots; the index arithmetic in loadThumbnails and
     * photoClickListener assumes exactly six.
     */
    private int pageSize = 6;
    /**
     * Zero-based page number; page p starts at list index p * pageSize.
     */
    private int pageIndex = 0;

    /**
     * Copy of imageList.size() taken in loadThumbnails, so the paging checks and the "total" sent
     * to the details screen use the size from the last load, not the live list.
     */
    private int imageCount = 0;

    /**
     * Serves both the next and previous frames and tells them apart by reference; the ad counters
     * and ad rotation are touched only after a page actually changes.
     */
    View.OnClickListener pageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            if(AppUtils.isNetworkAvailable(getActivity2())) {
                // imageCount is 0 until loadThumbnails has seen at least one image, and again
                // once the list is empty, so paging is ignored then.
                if(imageCount !=0) {
                    if (view == nextFrame) {
                        Logger.debug(tag, "page number:" + imageCount / pageSize);

                        // Two end checks: with 13 images 13 / 6 = 2, so next stops at page 2; with
                        // 12 images 12 / 6 = 2 is never reached, so the second check catches page
                        // 1, where (1 + 1) * 6 = 12 equals the list size.
                        if (pageIndex == (imageCount / pageSize)) {
                            //traverse end list, there is no next
                            disableNext();
                            return;
                        } else {
                            int max_current_page = (pageIndex + 1) * pageSize;
                            if (imageList.size() == (max_current_page)) {
                                //traverse end list, there is no next
                                disableNext();
                                return;
                            }
                        }
                        // Both ends are lit before moving; goToPage then runs loadThumbnails,
                        // whose updatePageButtons greys whichever end the new page reaches.
                        enableNext();
                        enablePrevious();
                        goToPage(1);
                    } else if (view == previousFrame) {
                        // Page 0 has nothing before it, so the click only greys the previous icon.
                        if (pageIndex == 0) {
                            disablePrevious();
                            return;
                        } else {
                            enableNext();
                            enablePrevious();
                            goToPage(-1);
                        }
                    } else {
                        // A view other than the two frames is ignored and does not count toward
                        // the ads.
                        return;
                    }
                    updateAdCounters();
                    rotateAd();
                }else{
                    Logger.debug(tag,"total page is "+imageCount);
                }
            }else {
                // Paging in either direction needs a network connection; offline, the user gets an
                // alert and the page stays as it is.
                dialogHelper.showAlert(getActivity2(),
                        getString(R.string.connection_title),
                        getString(R.string.connection_not_available));
            }

        }
    };

    /**
     * Puts every slot back to the placeholder and hides all six spinners. Any exception is logged
     * and ends the reset early, so later slots may keep their old content.
     */
    private void resetThumbnails() {
        try {

            thumbnail1.invalidate();
            thumbnail1.setImageResource(R.drawable.home_bg);
            // A null tag makes photoClickListener ignore the slot, so slots beyond the end of the
            // list cannot be opened.
            thumbnail1.setTag(null);

            // Asks dataHelper to cancel any display still pending for this view before the slot is
            // reused for another page.
            dataHelper.cancelDisplayTask(thumbnail1);

            thumbnail2.invalidate();
            thumbnail2.setImageResource(R.drawable.home_bg);
            thumbnail2.setTag(null);

            dataHelper.cancelDisplayTask(thumbnail2);

            thumbnail3.invalidate();
            thumbnail3.setImageResource(R.drawable.home_bg);
            thumbnail3.setTag(null);

            dataHelper.cancelDisplayTask(thumbnail3);

            thumbnail4.invalidate();
            thumbnail4.setImageResource(R.drawable.home_bg);
            thumbnail4.setTag(null);

            dataHelper.cancelDisplayTask(thumbnail4);

            thumbnail5.invalidate();
            thumbnail5.setImageResource(R.drawable.home_bg);
            thumbnail5.setTag(null);

            dataHelper.cancelDisplayTask(thumbnail5);

            thumbnail6.invalidate();
            thumbnail6.setImageResource(R.drawable.home_bg);
            thumbnail6.setTag(null);

            dataHelper.cancelDisplayTask(thumbnail6);

            setLoading1Visible(false);
            setLoading2Visible(false);
            setLoading3Visible(false);
            setLoading4Visible(false);
            setLoading5Visible(false);
            setLoading6Visible(false);

        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    /**
     * (imageCount - 1) / pageSize is the index of the last page: 6 images give 0, 12 give 1, 13
     * give 2. A single page greys both icons. The method only greys; relighting is left to
     * pageClickListener and tintButtons.
     */
    private void updatePageButtons() {
        // check if reached to end or top of collection
        if (pageIndex == ((imageCount - 1) / pageSize)) {
            disableNext();
        }
        if (pageIndex == 0) {
            disablePrevious();
        }
    }

    /**
     * A MULTIPLY filter with gray1 darkens the icon to show it as disabled.
     */
    private void disableNext() {
        nextIcon.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
    }

    private void enableNext() {
        // Multiplying by opaque white leaves the icon's own colours, which is the enabled look.
        nextIcon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
    }

    private void disablePrevious() {
        previousIcon.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
    }

    private void enablePrevious() {
        previousIcon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);

    }

    /**
     * Adds the slot's offset (0 to 5) to the first index of the page. For example, pageIndex 2 and
     * thumbnail4 give 12 + 3 = 15. A slot with no tag holds no photo and is only logged.
     */
    View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageItem imageItem = (ImageItem) v.getTag();
            if (imageItem != null) {
                int i = pageIndex * pageSize;
                if (v == thumbnail1) {
                    //no extra
                } else if (v == thumbnail2) {
                    i++;
                } else if (v == thumbnail3) {
                    i += 2;
                } else if (v == thumbnail4) {
                    i += 3;
                } else if (v == thumbnail5) {
                    i += 4;
                } else if (v == thumbnail6) {
                    i += 5;
                }

                openPhoto(imageItem, i);

            } else {
                Logger.debug(tag, "No photo");
            }

        }
    };

    /**
     * Serialises the tapped item with Gson and passes the index and imageCount as strings. Any
     * exception is logged and the tap has no further effect.
     */
    private void openPhoto(ImageItem imageItem, int photoIndex) {
        try {

            Gson gson = new Gson();
            String fullString = gson.toJson(imageItem);
            Logger.debug(tag, "Category::" + fullString);
            openImageDetails(photoIndex + "", imageCount + "", fullString);

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Must run after setContentView, because every view comes from findViewById. The six slots
     * share one listener and the two frames share another. Spinners and the empty-state text start
     * hidden until a load or updateEmptyView shows them.
     */
    private void initViews() {

        noMediaText = ((TextView) findViewById(R.id.imgNoMedia));
        noMediaText.setBackgroundResource(R.drawable.bg_white);
        noMediaText.setText(R.string.no_download);
        noMediaText.setTextColor(getResources().getColor(R.color.colorAccent));
        noMediaText.setVisibility(View.GONE);

        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(R.string.title_downloaded);
        nextIcon = (ImageView) findViewById(R.id.img_next);
        nextFrame = (FrameLayout) findViewById(R.id.frm_next);
        nextFrame.setOnClickListener(pageClickListener);

        previousIcon = (ImageView) findViewById(R.id.img_previous);
        previousFrame = (FrameLayout) findViewById(R.id.frm_previous);
        previousFrame.setOnClickListener(pageClickListener);

        thumbnail1 = (ImageView) findViewById(R.id.image01);
        thumbnail1.setOnClickListener(photoClickListener);

        thumbnail2 = (ImageView) findViewById(R.id.image02);
        thumbnail2.setOnClickListener(photoClickListener);

        thumbnail3 = (ImageView) findViewById(R.id.image03);
        thumbnail3.setOnClickListener(photoClickListener);

        thumbnail4 = (ImageView) findViewById(R.id.image04);
        thumbnail4.setOnClickListener(photoClickListener);

        thumbnail5 = (ImageView) findViewById(R.id.image05);
        thumbnail5.setOnClickListener(photoClickListener);

        thumbnail6 = (ImageView) findViewById(R.id.image06);
        thumbnail6.setOnClickListener(photoClickListener);

        loadingIndicator1 = (AVLoadingIndicatorView) findViewById(R.id.progressBar01);
        loadingIndicator1.setVisibility(View.GONE);
        loadingIndicator2 = (AVLoadingIndicatorView) findViewById(R.id.progressBar02);
        loadingIndicator2.setVisibility(View.GONE);
        loadingIndicator3 = (AVLoadingIndicatorView) findViewById(R.id.progressBar03);
        loadingIndicator3.setVisibility(View.GONE);
        loadingIndicator4 = (AVLoadingIndicatorView) findViewById(R.id.progressBar04);
        loadingIndicator4.setVisibility(View.GONE);
        loadingIndicator5 = (AVLoadingIndicatorView) findViewById(R.id.progressBar05);
        loadingIndicator5.setVisibility(View.GONE);
        loadingIndicator6 = (AVLoadingIndicatorView) findViewById(R.id.progressBar06);
        loadingIndicator6.setVisibility(View.GONE);

        tintButtons();

    }

    /**
     * Each option replaces its field default only when the matching extra is present.
     */
    private void readIntent() {
        // read the options passed in the intent extras
        if (getIntent() != null && getIntent().getExtras() != null) {
            Intent intent = getIntent();

            if (intent.hasExtra("isHandleimage")) {
                handleImage = intent.getBooleanExtra("isHandleimage", false);
            }

            if (intent.hasExtra("action")) {
                pickAction = intent.getStringExtra("action");
            }

        }
    }

    /**
     * Shows noMediaText for an empty list and hides it otherwise. The early returns skip
     * setVisibility when the view is already in the wanted state.
     */
    private void updateEmptyView() {
        Logger.debug(tag, "imageData:" + imageList.size());
        if (imageList != null && imageList.isEmpty()) {
            // empty view
            if (noMediaText.getVisibility() == View.GONE) {
                noMediaText.setVisibility(View.VISIBLE);
            } else {
                return;
            }
        } else {
            if (noMediaText.getVisibility() == View.VISIBLE) {
                noMediaText.setVisibility(View.GONE);
            } else {
                return;
            }
        }

    }

    /**
     * Slot k is filled only when size > start + k. For example, with 8 images on page 1, start =
     * 6, so slots 1 and 2 get images 6 and 7 and slots 3 to 6 keep the placeholder. Each tag is
     * set before the display call, so a slot can be tapped while its image is still loading.
     */
    private void loadThumbnails() {

        // An empty list sets imageCount to 0, so paging is ignored, and leaves the slots
        // unchanged; goToPage has already reset them to the placeholder.
        int size = imageList.size();
        imageCount = size;
        if (size > 0) {

            Logger.debug(tag, "total images :" + imageCount);
            // start is final in effect, so the listeners below capture the index that was current
            // when this slot was filled.
            int start = pageIndex * pageSize;

            updatePageButtons();


            if (imageList.size() > (start)) {
                thumbnail1.setTag(imageList.get(start));
                dataHelper.displayImage(WallpaperUrls.getWallpaperUrl(getActivity2(), imageList.get(start), imageSize, true), thumbnail1, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        setLoading1Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        setLoading1Visible(false);
                        // After a failure the spinner is hidden and the same URL is requested once
                        // more without a listener, so a second failure shows no spinner and starts
                        // no further retry.
                        dataHelper.displayImage(WallpaperUrls.getWallpaperUrl(getActivity2(), imageList.get((start)), imageSize, true), thumbnail1);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setLoading1Visible(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        setLoading1Visible(false);
                    }
                });
            }
            if (imageList.size() > (start + 1)) {

                thumbnail2.setTag(imageList.get(start + 1));
                dataHelper.displayImage(WallpaperUrls.getWallpaperUrl(getActivity2(), imageList.get(start + 1), imageSize, true), thumbnail2, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        setLoading2Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        setLoading2Visible(false);
                        dataHelper.displayImage(WallpaperUrls.getWallpaperUrl(getActivity2(), imageList.get((start + 1)), imageSize, true), thumbnail2);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setLoading2Visible(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        setLoading2Visible(false);
                    }
                });
            }


            if (imageList.size() > (start + 2)) {


                thumbnail3.setTag(imageList.get(start + 2));

                dataHelper.displayImage(WallpaperUrls.getWallpaperUrl(getActivity2(), imageList.get(start + 2), imageSize, true), thumbnail3, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        setLoading3Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        setLoading3Visible(false);
                        dataHelper.displayImage(WallpaperUrls.getWallpaperUrl(getActivity2(), imageList.get((start + 2)), imageSize, true), thumbnail3);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setLoading3Visible(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        setLoading3Visible(false);
                    }
                });


            }

            if (imageList.size() > (start + 3)) {


                thumbnail4.setTag(imageList.get(start + 3));

                dataHelper.displayImage(WallpaperUrls.getWallpaperUrl(getActivity2(), imageList.get(start + 3), imageSize, true), thumbnail4, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        setLoading4Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        setLoading4Visible(false);
                        dataHelper.displayImage(WallpaperUrls.getWallpaperUrl(getActivity2(), imageList.get((start + 3)), imageSize, true), thumbnail4);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setLoading4Visible(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        setLoading4Visible(false);
                    }
                });


            }
            if (imageList.size() > (start + 4)) {

                thumbnail5.setTag(imageList.get(start + 4));

                dataHelper.displayImage(WallpaperUrls.getWallpaperUrl(getActivity2(), imageList.get(start + 4), imageSize, true), thumbnail5, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        setLoading5Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        setLoading5Visible(false);
                        dataHelper.displayImage(WallpaperUrls.getWallpaperUrl(getActivity2(), imageList.get((start + 4)), imageSize, true), thumbnail5);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setLoading5Visible(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        setLoading5Visible(false);
                    }
                });


            }
            if (imageList.size() > (start + 5)) {

                thumbnail6.setTag(imageList.get(start + 5));

                dataHelper.displayImage(WallpaperUrls.getWallpaperUrl(getActivity2(), imageList.get(start + 5), imageSize, true), thumbnail6, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        setLoading6Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        setLoading6Visible(false);
                        dataHelper.displayImage(WallpaperUrls.getWallpaperUrl(getActivity2(), imageList.get((start + 5)), imageSize, true), thumbnail6);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setLoading6Visible(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        setLoading6Visible(false);
                    }
                });


            }
        }

    }


    /**
     * Counts and rotates ads first, then launches the details screen only from onAdFinished, so it
     * opens after the interstitial step. Request code 9876 is the one onActivityResult checks. The
     * index and total travel as strings in "start" and "total", and the JSON item goes in
     * "Category".
     */
    public void openImageDetails(String photoIndex, String totalPhotos, String model) {


        try {

            updateAdCounters();
            rotateAd();

            // Declared final because the anonymous AdCallback below uses it.
            final Intent intent = new Intent(getActivity2(), ImageDetailsGalleryActivity.class);
            Bundle extras = new Bundle();
            extras.putString("start", photoIndex);
            extras.putString("total", totalPhotos);
            extras.putString("Category", model);
            extras.putBoolean("isHandleimage", handleImage);
            intent.putExtras(extras);

            processInterstitial(getActivity2(), new AdCallback() {
                @Override
                public void onAdFinished() {
                    startActivityForResult(intent, 9876);
                }
            });

        } catch (Exception ex) {
            Logger.logException(ex);
        }

    }

    public void setLoading1Visible(boolean show) {
        loadingIndicator1.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setLoading2Visible(boolean show) {
        loadingIndicator2.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The refresh is posted rather than run inline. The list is always cleared, but without
     * storage permission it stays empty and neither goToPage nor updateEmptyView runs, so the
     * slots, the empty-state text and imageCount keep their previous state.
     */
    public void reloadImages(final int change) {

        reloadHandler.post(new Runnable() {
            @Override
            public void run() {
                imageList.clear();
                if(hasStoragePermission()) {
                    imageList.addAll(AppUtils.loadSavedPhotos());
                    goToPage(change);
                    updateEmptyView();
                }
            }
        });
    }

    public void setLoading3Visible(boolean show) {
        loadingIndicator3.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears every slot first, so a page with fewer than six photos shows placeholders in the
     * remaining slots. Changes 1 and -1 move one page and 0 returns to the first page.
     */
    public void goToPage(int change) {
        try {

            resetThumbnails();

            // Only 1, -1, 0 and 2 change or check the page; any other value keeps pageIndex as
            // it is and just redraws the slots.
            if (change == 1) {
                pageIndex++;
            } else if (change == -1) {
                pageIndex--;
            } else if(change == 0){
                pageIndex = 0;
            }else if (change == 2){
                // Example: the list had 7 photos and page 1 was showing (start 6); after one
                // deletion the size is 6, so 6 > 6 fails. The programmatic click runs
                // pageClickListener at once, which moves to page 0 and loads it; loadThumbnails
                // below then draws page 0 again. If the network is off, only the alert shows and
                // the empty page stays.
                if(imageList.size()>0) {
                    int start = pageIndex * pageSize;
                    Logger.debug(tag, "imageData.size():" + imageList.size());
                    Logger.debug(tag, "start:" + start);
                    if (imageList.size() > (start)) {
                        Logger.debug(tag, "No Need previous click");
                    }else{
                        Logger.debug(tag, "Need previous click");

                        // Check for the previous available images
                        previousFrame.performClick();
                    }
                }
            }
            loadThumbnails();
        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    public void setLoading4Visible(boolean show) {
        loadingIndicator4.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setLoading5Visible(boolean show) {
        loadingIndicator5.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setLoading6Visible(boolean show) {
        loadingIndicator6.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Restores both icons to the enabled look; updatePageButtons greys the correct ends on the
     * next load.
     */
    public void tintButtons() {
        previousIcon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
        nextIcon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Recreating builds a new instance, so pageIndex returns to 0 and the list is reloaded through
     * onResume.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //if there is a result from the previous activity:
        if (requestCode == 9876 && resultCode == 9876) {
            try {
                getActivity2().recreate();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * Assigned in onCreate from lay_dashboard and left open to subclasses.
     */
    protected LinearLayout dashboardLayout;

    /**
     * Adds nothing to the inherited back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Order matters here. The layout must be set before readIntent and initViews. imageSize and
     * initHelper are set up before onResume triggers the first thumbnail load. The banner is
     * requested only if a network is present at creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gallery);
        // read intent extras
        readIntent();

        dashboardLayout = (LinearLayout) this.findViewById(R.id.lay_dashboard);

        // get image size
        imageSize = AdConfig.getThumbSize(getActivity2());

        initHelper();

        initViews();

        if(AppUtils.isNetworkAvailable(getActivity2())) {
            setupBanner(R.id.adLayout);
        }
    }

    /**
     * The list is reloaded on every resume, so photos added or removed while away show up on
     * return.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!initialized) {
            initialized = true;
            tintButtons();
        }
        // Passing 2 keeps the current pageIndex unless deletions emptied that page (then it steps
        // back one), so returning from the details screen stays on the same page.
        reloadImages(2);
    }

}

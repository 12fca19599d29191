/*
 * Runs the app's home screen. It seeds preference defaults on first launch, fetches a remote
 * configuration on launch when no reply has arrived yet today, and routes taps to the camera,
 * gallery, saved works, ideas or a bundled practice picture. Each of those screens starts only
 * after processInterstitial calls back through onAdFinished. Actions that need storage first ask
 * for permission, and onRequestPermissionsResult reruns the same action once it is granted. One
 * handler drives the rate-us check, the config fetch and the flipping server ads, and onDestroy
 * removes all three.
 */
package com.pelvavex.photosuit;

import cz.msebera.android.httpclient.Header;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.android.flipViewAds.FlipView;
import com.android.flipViewAds.FlipViewAdsAdapter;
import com.android.model.AdItem;
import com.android.model.AppDataResponse;
import com.android.wallpaper.BaseResponseHandler;
import com.android.wallpaper.WallpaperUrls;
import com.android.utils.AdConfig;
import com.android.utils.AdUtils;
import com.android.utils.AppConstants;
import com.android.utils.AppUtils;
import com.android.utils.ConnectionUtils;
import com.android.utils.CrashHandler;
import com.android.utils.FileUtils;
import com.android.utils.Logger;
import com.app.wallpaper.DashboardActivity;
import com.app.wallpaper.FlickerGrid;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Members used here but not declared in this class, such as handler, dialogHelper, showProgress,
 * updateAdCounters, rotateAd and processInterstitial, come from BaseAdActivity or its ancestors.
 */
public class SplashActivity extends BaseAdActivity {

    /**
     * Ad container inside backDialog. setupExitDialog assigns it on every onResume, and
     * onBackPressed reads it, so back handling relies on onResume having run first.
     */
    private LinearLayout exitAdLayout;
    private FrameLayout startLayout;
    private LinearLayout ideasLayout, myWorkLayout, adsLayout;
    private TextView moreButton;
    private TextView policyText;
    private Dialog progressDialog;
    /**
     * Kept as a field so loadCategoryData can cancel the previous category request before it
     * starts a new one. fetchAppData builds its own local client instead.
     */
    private AsyncHttpClient client;
    private String logTag = SplashActivity.class.getSimpleName();
    /**
     * Server ad items shown by the flip view. They are filled only in AppDataCallback, and only
     * when adData has more than one entry, so the modulo in flipAds never divides by zero.
     */
    public ArrayList<AdItem> extraItems = new ArrayList<>();
    boolean flag = false;

    /**
     * Shared by the three home tiles. Any tap first cancels the pending rate-us popup, so it
     * cannot appear over the screen the tap opens. It then resets Common_Counter to 0 before
     * incrementCommonCounter runs.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            try {
                handler.removeCallbacks(rateUsCheck);
                AppUtils.putIntPref(getActivity2(), "Common_Counter", 0);
                AppUtils.incrementCommonCounter(getActivity2());
            } catch (Exception e) {
                Logger.logException(e);
            }

            // Tiles are matched by identity against the views bound in onCreate. Any other view
            // falls through with no action.
            if (v == startLayout) {
                showSelectPicDialog();
            } else if (v == ideasLayout) {

                openDashboard();

            } else if (v == myWorkLayout) {
                openMyWorks();
            }
        }
    };

    /**
     * Posted three seconds after onCreate. app_open_count is -1 once the user has chosen to rate,
     * which silences the prompt for good. Otherwise the dialog shows when the count reaches
     * rate_us_count: with rate_us_count 5 it appears on the fifth launch, and showRateUsDialog
     * sets the count back to 0.
     */
    Runnable rateUsCheck = new Runnable() {
        @Override
        public void run() {

            int rateUsCount = AppUtils.getIntPref(getActivity2(), "app_open_count", 0);

            if (rateUsCount == -1) {
                return;
            }

            if (AppUtils.isNetworkAvailable(getActivity2())) {

                if (rateUsCount >= AppUtils.getIntPref(getActivity2(), "rate_us_count", 0)) {

                    showRateUsDialog();

                }
            }
        }
    };
    List<Integer> pendingIds = new ArrayList<>();
    /**
     * True from openCroppedImage until the editing screen returns request 9824. While it is true,
     * AppDataCallback broadcasts its results instead of showing dialogs on this hidden activity.
     */
    boolean childScreenOpen = false;
    /**
     * Posted two seconds after onCreate when no config reply has arrived today, and again after
     * request 111 returns. It only fetches when a network is available.
     */
    Runnable startupCheck = new Runnable() {
        @Override
        public void run() {
            if (AppUtils.isNetworkAvailable(getActivity2())) {

                fetchAppData();

            }
        }
    };
    Dialog backDialog;
    File imageFile;
    /**
     * Set in copyAssetsTask's onPreExecute and read by extractPracticeZip. practicePath and
     * extractPath name the same folder, and zipPath is that folder name plus .zip.
     */
    String practicePath, zipPath, extractPath;
    private File practiceDir;
    private String practiceFolder = "practice";
    ArrayList<AdItem> pendingItems = new ArrayList<>();
    ArrayList<AdItem> selectedItems = new ArrayList<>();
    ArrayList<AdItem> cachedItems = new ArrayList<>();
    int maxCount = 3;

    /**
     * Records whether this launch came from a notification. With no intent or no extras it returns
     * early and leaves notification_open at its previous value. With extras it stores 1 if
     * notify_open is present and 0 otherwise.
     */
    private void handleNotificationIntent() {

        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }

        if (getIntent().hasExtra("notify_open")) {

            AppUtils.putIntPref(getActivity2(), "notification_open", 1);

        } else {

            AppUtils.putIntPref(getActivity2(), "notification_open", 0);
        }
    }

    /**
     * Decides whether the practice pictures must be unpacked. On the first run, or whenever the
     * extracted practice folder is missing, it copies and extracts them, which ends in
     * openPracticeImage. Otherwise it opens the practice screen directly. Without storage
     * permission it only asks again.
     */
    private void checkFirstRun() {

        if (!hasStoragePermission()) {
            requestStoragePermission(AppConstants.STORAGE_PERMISSION_CODE);
            return;
        }

        try {

            boolean firstRun = AppUtils.getBooleanPref(getActivity2(), "firstTimeHelp1", true);

            if (firstRun) {

                copyAssetsTask();
                // The flag is cleared as soon as the background copy starts, not when it finishes.
                // From then on, only the folder check below decides whether to copy again.
                AppUtils.putBooleanPref(getActivity2(), "firstTimeHelp1", false);

            } else {

                if (!new File(AppConstants.STORAGE_PATH + practiceFolder).exists()) {
                    copyAssetsTask();
                } else {
                    openPracticeImage();
                }
            }

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Dismisses and cancels progressDialog, then drops the reference, so a second call finds null
     * and does nothing. Errors from a window that is already gone are logged.
     */
    private void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog.cancel();
                progressDialog = null;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * This task creates the storage folder, copies the bundled assets to storage on a background
     * thread, and then starts extraction. Extraction must wait for the copy to finish, so it is
     * started from onPostExecute.
     */
    private void copyAssetsTask() {

        new AsyncTask<Void, String, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // The progress indicator stays up through both the copy and the extraction. It is
                // hidden only in extractPracticeZip's onPostExecute.
                showProgress(true);

                // All three paths are plain string joins onto STORAGE_PATH. STORAGE_PATH must
                // therefore end with a path separator for them to name entries inside it.
                practicePath = AppConstants.STORAGE_PATH + practiceFolder;

                extractPath = AppConstants.STORAGE_PATH + practiceFolder;

                zipPath = AppConstants.STORAGE_PATH + practiceFolder + ".zip";


                // Only the storage folder is made here. The practice folder appears when
                // extraction opens the archive, so a failed copy leaves it missing and is retried.
                practiceDir = new File(practicePath);

                // The parent is the directory STORAGE_PATH names, which copyAssets writes into
                // directly, so it has to exist before doInBackground runs.
                if (!practiceDir.getParentFile().exists()) {
                    practiceDir.getParentFile().mkdirs();
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Exceptions are only logged. onPostExecute still runs and extraction still
                    // starts, and it fails quietly if no archive was written.
                    copyAssets();
                } catch (Exception e) {
                    Logger.logException(e);
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(String... strings) {
                super.onProgressUpdate(strings);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                extractPracticeZip();
            }
        }.execute();
    }

    /**
     * Copies every file listed under the assets folder practice straight into STORAGE_PATH,
     * keeping each file name. An asset named practice.zip therefore becomes the archive that
     * extractPracticeZip reads. Each file is copied on its own: a failure closes that file's
     * streams, logs the message and moves on to the next.
     */
    private void copyAssets() {

        AssetManager am = getAssets();
        String[] files = null;

        try {
            files = am.list("practice");
        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }

        for (String filename : files) {
            System.out.println("File name => " + filename);
            InputStream in = null;
            OutputStream out = null;

            try {

                in = am.open("practice/" + filename);

                Log.e(logTag, "assets Path : " + "practice/" + filename);

                // FileOutputStream creates or truncates the target, so a repeated copy overwrites
                // the earlier one.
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
     * Like every screen opened from here, it runs updateAdCounters and rotateAd, then lets
     * processInterstitial decide when the intent starts through onAdFinished. The result returns
     * under dashboardRequest, and onActivityResult only hides progress for that code.
     */
    private void openPracticeImage() {

        updateAdCounters();

        rotateAd();

        final Intent intent = new Intent(getActivity2(), PracticeImageActivityNew.class);

        processInterstitial(getActivity2(), new AdCallback() {
            @Override
            public void onAdFinished() {
                startActivityForResult(intent, AppConstants.dashboardRequest);
            }
        });
    }

    /**
     * Prepares backDialog on each onResume: full width, content height and almost no dimming. It
     * hides the exit ad when the server config disabled ads or there is no network. Yes dismisses
     * the dialog and finishes the activity; No only dismisses it.
     */
    private void setupExitDialog() {

        WindowManager.LayoutParams lp = backDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // dimAmount runs from 0 (no dimming) to 1 (fully dark), so 0.02 leaves the screen behind
        // nearly undimmed.
        lp.dimAmount = 0.02f;
        backDialog.getWindow().setAttributes(lp);

        exitAdLayout = (LinearLayout) backDialog.findViewById(R.id.adLayout);

        Log.e(logTag, "showExitDialog: " + AppUtils.getBooleanPref(getActivity2(), AppConstants.adDisabledKey, false));

        if (AppUtils.getBooleanPref(getActivity2(), AppConstants.adDisabledKey, false) || !AppUtils.isNetworkAvailable(getApplicationContext())) {
            exitAdLayout.setVisibility(View.GONE);
        } else {
            exitAdLayout.setVisibility(View.VISIBLE);
        }

        Button yesButton = (Button) backDialog.findViewById(R.id.btnyes);

        Button noButton = (Button) backDialog.findViewById(R.id.btnno);

        int adType = AppUtils.getRandomAdType(getApplicationContext());
        Logger.log(logTag, "*** getRandomAd **" + adType);

        // A new BannerAdHelper is created and given exitAdLayout on every resume, not only once.
        BannerAdHelper bannerHelper = new BannerAdHelper();

        bannerHelper.init(exitAdLayout,SplashActivity.this);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backDialog.dismiss();
                finish();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backDialog.dismiss();
            }
        });
    }

    /**
     * Copies in 1 KB chunks until read returns -1, writing only the count read each time, so a
     * final chunk of 300 bytes writes just 300. Neither stream is closed here; callers close them.
     */
    private void copyStream(InputStream is, OutputStream out) throws IOException {

        byte[] buffer = new byte[1024];
        int read;

        while ((read = is.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Opens the editing screen for the picked image path. A null or empty path shows the not-found
     * toast and opens nothing. childScreenOpen is set before the ad step, so config results that
     * arrive during the interstitial are already routed to a broadcast.
     */
    private void openCroppedImage(String cropped_path) {

        if (cropped_path == null || cropped_path.length() == 0) {
            dialogHelper.showToast(getActivity2(), getString(R.string.Picture_not_exist_in_memory_card));
            return;
        }

        Logger.log(logTag, "cropp_path::" + cropped_path);

        childScreenOpen = true;

        updateAdCounters();

        rotateAd();

        final Intent intent = new Intent(getActivity2(), DashActivity.class);
        intent.putExtra("image_uri", cropped_path);

        processInterstitial(getActivity2(), new AdCallback() {
            @Override
            public void onAdFinished() {
                // Request 9824 tells onActivityResult to clear childScreenOpen and, on RESULT_OK,
                // to close this screen as well.
                startActivityForResult(intent, 9824);
            }
        });
    }

    /**
     * Clears the image loader's disk and memory caches once more than seven days have passed since
     * last_user_update. Both dates are converted from dd-MM-yyyy to yyyy-MM-dd before daysBetween,
     * so 8 days apart clears and exactly 7 does not. The new date is saved only after the clears
     * succeed, so a failed clear is tried again on the next launch.
     */
    public void checkDailyUpdate() {

        String lastUpdate = AppUtils.getStringPref(getApplicationContext(), "last_user_update", "01-01-2016");

        String currentDate = AppUtils.formatDate(new Date().getTime(), "dd-MM-yyyy");

        String date1 = AppUtils.convertDateFormat(lastUpdate, "dd-MM-yyyy", "yyyy-MM-dd");
        String date2 = AppUtils.convertDateFormat(currentDate, "dd-MM-yyyy", "yyyy-MM-dd");
        int day_diff = AppUtils.daysBetween(date1, date2);

        Logger.log(logTag, "last_update:" + lastUpdate);
        Logger.log(logTag, "current_update:" + currentDate);
        Logger.log(logTag, "day_different:" + day_diff);

        if (day_diff > 7) {

            try {

                ImageLoader imageLoader = ImageLoader.getInstance();

                if (imageLoader != null) {

                    imageLoader.clearDiskCache();
                    imageLoader.clearDiscCache();
                    imageLoader.clearMemoryCache();

                    AppUtils.putStringPref(getApplicationContext(), "last_user_update", AppUtils.formatDate(new Date().getTime(), "dd-MM-yyyy"));
                }

            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * Opens a mail composer addressed to the support address with a fixed subject. Offline it only
     * shows a toast. The progress shown here is hidden when onActivityResult receives request 108.
     */
    public void sendFeedback() {

        try {

            if (!AppUtils.isNetworkAvailable(getActivity2())) {
                AppUtils.showAppToast(getActivity2(), getString(R.string.connection_not_available));
                return;
            }
            showProgress(true);

            final String appSource = getString(R.string.app_name) + " downloaded from ";
            final String subject = "Feedback for " + appSource + "Google Play Store";

            final Intent intent = new Intent(android.content.Intent.ACTION_SEND);

            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getString(R.string.support_address)});
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

            // for filter gmail
            final PackageManager pm = getPackageManager();
            final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
            ResolveInfo best = null;

            // Every matching activity whose package ends in .gm, or whose class name contains
            // gmail, replaces best, so the last match in the list wins. If nothing matches, the
            // intent stays implicit and the system resolves it as usual.
            for (final ResolveInfo info : matches)
                if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail"))
                    best = info;

            if (best != null)
                intent.setClassName(best.activityInfo.packageName, best.activityInfo.name);

            updateAdCounters();
            rotateAd();
            processInterstitial(getActivity2(), new AdCallback() {
                @Override
                public void onAdFinished() {
                    startActivityForResult(intent, 108);
                }
            });

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Shows the bottom-aligned rating sheet and resets app_open_count to 0, so the next prompt
     * needs another rate_us_count launches. The three low stars and the suggestion button lead to
     * sendFeedback. The two high stars and the rate button set the count to -1, which stops every
     * future prompt, and then open the rating page. Close only dismisses the sheet.
     */
    public void showRateUsDialog() {

        try {

            dismissProgressDialog();

            AppUtils.putIntPref(getActivity2(), "app_open_count", 0);

            final Dialog dialog = new Dialog(AppUtils.getDialogTheme(getActivity2()), R.style.DialogTheme);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            if (dialog.getWindow() != null) {

                WindowManager.LayoutParams lp;
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


                lp = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


                lp.copyFrom(window.getAttributes());

                lp.gravity = Gravity.BOTTOM;

                window.setAttributes(lp);

                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.dialog_rate_us, null);

                final ImageView iv_close = (ImageView) layout.findViewById(R.id.img_close);
                final LinearLayout ll_last2star = (LinearLayout) layout.findViewById(R.id.ll_last2star);
                final Button ll_rate = (Button) layout.findViewById(R.id.ll_rate);
                final Button ll_suggestion = (Button) layout.findViewById(R.id.ll_suggestion);
                final LinearLayout ll_first3star = (LinearLayout) layout.findViewById(R.id.ll_first3star);

                dialog.setContentView(layout);
                dialog.show();

                ll_first3star.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        sendFeedback();
                    }
                });

                ll_suggestion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        sendFeedback();
                    }
                });

                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

                ll_last2star.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {

                            if (dialog != null) {
                                dialog.dismiss();
                            }

                            AppUtils.putIntPref(getActivity2(), "app_open_count", -1);

                            AdConfig.rateApp(getActivity2());

                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    }
                });

                ll_rate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {

                            if (dialog != null) {
                                dialog.dismiss();
                            }

                            AppUtils.putIntPref(getActivity2(), "app_open_count", -1);

                            AdConfig.rateApp(getActivity2());

                        } catch (Exception e) {
                            Logger.logException(e);
                        }

                    }
                });
            }
            dialog.show();
            String COLOR_THEME = AppUtils.getStringPref(getActivity2(), "APP_COLOR_THEME", "#212121");
            int customColor = Color.parseColor(COLOR_THEME);

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Posts the device info parameters to the config URL with a 60-second timeout, following
     * redirects and sending the stored User_Agent string, which is empty if none was saved. The
     * reply goes to AppDataCallback. Offline it returns without sending a request.
     */
    public void fetchAppData() {
        if (!AppUtils.isNetworkAvailable(getActivity2())) {
            return;
        }

        try {

            RequestParams params = WallpaperUrls.getDeviceInfoParams(getActivity2());
            final AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(60000);
            client.setEnableRedirects(true);
            final String useragent = AppUtils.getStringPref(getActivity2(), "User_Agent", "");
            client.setUserAgent(useragent);
            client.post(getActivity2(), WallpaperUrls.getAppConfigUrl(getActivity2()), params, new AppDataCallback());

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Starts the camera with EXTRA_OUTPUT pointing at a new file from createImageFile, so the
     * photo lands in imageFile and onActivityResult can read it there under request 191. The
     * progress indicator stays up until that result arrives.
     */
    public void openCamera() {

        try {
            showProgress(true);
            updateAdCounters();
            rotateAd();
            //  open camera view takePicture
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, true);

            imageFile = AppUtils.createImageFile();

            Uri photoURI;
            // From API 24 a file URI handed to another app is rejected, so a content URI from the
            // FileProvider registered as the package name plus .provider is used. Older versions
            // accept Uri.fromFile.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Logger.log(logTag, "SDK >= N 24");
                photoURI = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", imageFile);
            } else {
                Logger.log(logTag, "SDK: " + Build.VERSION.SDK_INT);
                photoURI = Uri.fromFile(imageFile);
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

            processInterstitial(getActivity2(), new AdCallback() {
                @Override
                public void onAdFinished() {
                    startActivityForResult(intent, 191);
                }
            });

        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    /**
     * Asks any app that returns image content through ACTION_GET_CONTENT. The result arrives as
     * request 292, where the chosen URI is turned into a file path.
     */
    public void openGallery() {

        try {

            showProgress(true);

            updateAdCounters();

            rotateAd();

            final Intent intent = new Intent();
            intent.setType("image/*");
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
     * Passes imageFile to openCroppedImage only if it is set and exists. A missing camera file or
     * a gallery URI that could not be resolved ends here with the not-found toast.
     */
    public void processSelectedFile() {

        if (imageFile == null || !imageFile.exists()) {
            dialogHelper.showToast(getActivity2(), getString(R.string.Picture_not_exist_in_memory_card));
            return;
        }

        String filePath = imageFile.getAbsolutePath();
        Logger.log(logTag, "file_path::" + filePath);

        openCroppedImage(filePath);
    }

    /**
     * Fetches the category list, first cancelling any request still running on the previous client
     * so only one is in flight. CategoryCallback stores the reply. No request is made offline.
     */
    public void loadCategoryData() {

        if (!AppUtils.isNetworkAvailable(getActivity2())) {
            return;
        }

        try {
            if (client != null) {
                client.cancelRequests(getActivity2(), true);
            }
            client = new AsyncHttpClient();

            AppUtils.configureHttpClient(getActivity2(), client);

            String url = WallpaperUrls.getCategoriesUrl(getActivity2());
            client.get(getActivity2(), url, new CategoryCallback(getActivity2()));

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Unpacks zipPath into extractPath off the main thread. Back on the main thread it hides
     * progress, deletes the archive and opens the practice screen. The practice screen opens even
     * when extraction failed, because unzipFile logs its errors instead of throwing.
     */
    public void extractPracticeZip() {

        new AsyncTask<Void, String, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {

                    unzipFile(zipPath, extractPath);

                } catch (Exception e) {
                    Logger.logException(e);
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(String... strings) {
                super.onProgressUpdate(strings);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                showProgress(false);

                // Deletion is tried three ways: the path as given, its canonical form, and finally
                // a file of the same name in the app's private files directory through
                // Context.deleteFile. Each later attempt runs only if the file still exists.
                File file = new File(zipPath);

                file.delete();

                if (file.exists()) {
                    try {
                        file.getCanonicalFile().delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (file.exists()) {
                        getApplicationContext().deleteFile(file.getName());

                    }
                }

                Logger.log(logTag, "Copy Done");

                openPracticeImage();

            }
        }.execute();
    }

    /**
     * Extracts every file entry of the archive under unZipDirPath, creating parent folders as
     * needed; directory entries only get their parents made. Any exception stops the loop and is
     * only logged, and the entries written so far are kept.
     */
    public void unzipFile(String existingFilePath, String unZipDirPath) {
        try {
            File zipFileObj = new File(existingFilePath);
            ZipFile zf = new ZipFile(zipFileObj);

            // mkdir creates only the last folder. That is enough here because copyAssetsTask
            // already made its parent.
            new File(unZipDirPath).mkdir();

            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();

                // Skip entries whose resolved path leaves the archive's path.
                if (!new File(zipFileObj, entry.getName()).getCanonicalPath().startsWith(zipFileObj + ""))
                    continue;

                File f = new File(unZipDirPath, entryName);

                // Parents are made for every entry, so a file listed before its directory entry
                // still has a folder to land in.
                f.getParentFile().mkdirs();

                if (!entry.isDirectory()) {

                    int size;
                    byte[] buffer = new byte[2048];

                    BufferedInputStream bis = new BufferedInputStream(zf.getInputStream(entry));

                    // The 2048-byte buffer length sets both the read chunk and the output stream's
                    // buffer size.
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f), buffer.length);

                    while ((size = bis.read(buffer, 0, buffer.length)) != -1) {
                        bos.write(buffer, 0, size);
                    }

                    bos.flush();
                    bos.close();
                    bis.close();

                }
            }
            zf.close();
        } catch (Exception e) {
            Logger.log(logTag, "ERROR: " + e.getMessage());
        }
    }

    /**
     * Bottom sheet offering gallery or camera. On a device with no camera, the camera option shows
     * a toast and keeps the sheet open. Otherwise both options dismiss the sheet and go through
     * their storage permission check. The content is attached only when the dialog has a window.
     */
    public void showSelectPicDialog() {

        final Dialog dialog = new Dialog(AppUtils.getDialogTheme(getActivity2()), R.style.DialogTheme);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (dialog.getWindow() != null) {

            WindowManager.LayoutParams lp;
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


            lp = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


            lp.copyFrom(window.getAttributes());

            lp.gravity = Gravity.BOTTOM;

            window.setAttributes(lp);

            LayoutInflater inflater = getLayoutInflater();
            final View layout = inflater.inflate(R.layout.dialog_select_pic, null);

            final LinearLayout ll_gallery = (LinearLayout) layout.findViewById(R.id.ll_gallery);
            final LinearLayout ll_camera = (LinearLayout) layout.findViewById(R.id.ll_camera);

            ll_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Logger.log(logTag, "***** Process Ad 1 ***** ");

                    if (!AppUtils.hasCamera(getActivity2())) {
                        dialogHelper.showToast(getActivity2(), getString(R.string.camera_not_found));
                        return;
                    }
                    dialog.dismiss();

                    startCamera();
                }
            });

            ll_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Logger.log(logTag, "***** Process Ad 2 ***** ");

                    dialog.dismiss();

                    startGallery();
                }
            });

            dialog.setContentView(layout);

            dialog.show();
        }
    }

    /**
     * Without storage permission it requests it under REQUEST_CAMERA and returns.
     * onRequestPermissionsResult calls this method again once permission is granted.
     */
    public void startCamera() {

        if (!hasStoragePermission()) {
            requestStoragePermission(AppConstants.REQUEST_CAMERA);
            return;
        }

        try {

            openCamera();

        } catch (Exception e) {

            Logger.logException(e);
        }
    }

    /**
     * The same permission pattern as startCamera, under REQUEST_GALLERY, and it opens the gallery
     * once permission is held.
     */
    public void startGallery() {

        if (!hasStoragePermission()) {
            requestStoragePermission(AppConstants.REQUEST_GALLERY);
            return;
        }

        try {

            openGallery();

        } catch (Exception e) {

            Logger.logException(e);
        }
    }

    /**
     * The same permission pattern under myWorksRequest. It then opens the saved works screen for a
     * result after the interstitial.
     */
    public void openMyWorks() {

        if (!hasStoragePermission()) {
            requestStoragePermission(AppConstants.myWorksRequest);
            return;
        }

        try {

            updateAdCounters();

            rotateAd();

            final Intent intent = new Intent(getActivity2(), MyWorksActivity.class);

            processInterstitial(getActivity2(), new AdCallback() {
                @Override
                public void onAdFinished() {
                    startActivityForResult(intent, AppConstants.myWorksRequest);
                }
            });

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * flickr_img picks the ideas screen. 0 opens DashboardActivity for a result. Any other value,
     * including the default 1 and the value written when the config fetch fails, opens FlickerGrid
     * without a result.
     */
    public void openDashboard() {

        if (!hasStoragePermission()) {
            requestStoragePermission(AppConstants.dashboardRequest);
            return;
        }

        try {

            int flickerStatus = AppUtils.getIntPref(getActivity2(), "flickr_img", 1);
            if (flickerStatus == 0) {

                updateAdCounters();
                rotateAd();

                final Intent intent = new Intent(getActivity2(), DashboardActivity.class);
                processInterstitial(getActivity2(), new AdCallback() {
                    @Override
                    public void onAdFinished() {
                        startActivityForResult(intent, AppConstants.dashboardRequest);
                    }
                });

            } else {

                updateAdCounters();
                rotateAd();

                final Intent intent = new Intent(getActivity2(), FlickerGrid.class);
                processInterstitial(getActivity2(), new AdCallback() {
                    @Override
                    public void onAdFinished() {
                        startActivity(intent);
                    }
                });
            }

        } catch (Exception e) {

            Logger.logException(e);
        }
    }

    /**
     * Hides the progress shown by whichever action started the child screen, then dispatches on
     * the request code: 9824 is the editing screen, 111 schedules a config fetch, 191 is the
     * camera and 292 is the gallery. Other codes only hide progress.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        showProgress(false);

        try {

            if (requestCode == 9824) {

                // The editing screen has closed, so this screen is in front again.
                childScreenOpen = false;
                if (resultCode == Activity.RESULT_OK) {
                    getActivity2().finish();
                } else {
                    // When the editor returns without RESULT_OK, the ad counters advance and the
                    // ad rotates, as for any other screen change.
                    updateAdCounters();
                    rotateAd();
                }

            } else if (requestCode == 111) {
                // Removing before posting keeps at most one fetch pending, two seconds from now.
                handler.removeCallbacks(startupCheck);
                handler.postDelayed(startupCheck, 2000);
                return;
            } else if (requestCode == 191) {

                // A cancelled camera returns here, so nothing opens and progress is already
                // hidden.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                // The camera normally writes to imageFile through EXTRA_OUTPUT. Only when that
                // file is absent and the camera returned a data URI is the path rebuilt from the
                // URI.
                if ((imageFile == null || !imageFile.exists()) && data != null && data.getData() != null) {

                    Uri fileUri = data.getData(); // retrieves a URI for the file

                    Logger.log(logTag, "fileUri Temp : " + fileUri.getPath());

                    String path = FileUtils.getPathFromUri(getActivity2(), fileUri);

                    if (path != null && path.length() != 0) {

                        imageFile = new File(path);

                        Logger.log(logTag, "fileUri : " + imageFile.getAbsolutePath());
                    }
                }


                processSelectedFile();

            } else if (requestCode == 292) {

                if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                Uri tmp_fileUri = null;
                // Cleared first, so an old camera file from an earlier pick is never reused when
                // the gallery URI cannot be resolved.
                imageFile = null;

                String selectedImagePath;

                if (data != null && data.getData() != null) {

                    tmp_fileUri = data.getData(); // retrieves a URI for the file

                    Logger.log(logTag, "tmp_fileUri : " + tmp_fileUri.getPath());

                    selectedImagePath = FileUtils.getPathFromUri(getActivity2(), tmp_fileUri);

                    if (selectedImagePath != null && selectedImagePath.length() != 0) {

                        Logger.log(logTag, "selectedImagePath : " + selectedImagePath);

                        imageFile = new File(selectedImagePath);

                        Logger.log(logTag, "fileUri : " + imageFile.getAbsolutePath());
                    }
                }


                processSelectedFile();

            }

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Either finishes at once when ConnectionUtils.shouldExitDirectly returns true, or shows the
     * exit confirmation prepared in setupExitDialog. The ad row is decided again here because ad
     * settings or network state may have changed since onResume.
     */
    @Override
    public void onBackPressed() {

        showProgress(false);

        if (ConnectionUtils.shouldExitDirectly()) {
            finish();
            return;
        }

        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so the check and the dialog are
        // limited to those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (backDialog != null && !isDestroyed()) {

                if (AppUtils.getBooleanPref(getActivity2(), AppConstants.adDisabledKey, false) || !AppUtils.isNetworkAvailable(getApplicationContext())) {
                    exitAdLayout.setVisibility(View.GONE);
                } else {
                    exitAdLayout.setVisibility(View.VISIBLE);

                }
                backDialog.show();
            }
        }
    }

    /**
     * Offline it shows a toast. Otherwise it shows progress and calls AdConfig.moreApps.
     */
    public void onClickMoreApps(View view) {

        try {

            if (!AppUtils.isNetworkAvailable(getActivity2())) {
                AppUtils.showAppToast(getActivity2(), getString(R.string.connection_not_available));
                return;
            }

            showProgress(true);

            AdConfig.moreApps(getActivity2());

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Sets app_open_count to -1 before opening the rating page, so neither rateUsCheck nor
     * onResume prompts again, even if the user backs out without rating.
     */
    public void onClickRateUs(View view) {
        try {

            if (!AppUtils.isNetworkAvailable(getActivity2())) {
                AppUtils.showAppToast(getActivity2(), getString(R.string.connection_not_available));
                return;
            }

            AppUtils.putIntPref(getActivity2(), "app_open_count", -1);

            showProgress(true);

            AdConfig.rateApp(getActivity2());

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Unlike the two handlers above, this one advances the ad counters before the network check,
     * so an offline tap still counts.
     */
    public void onClickShareApp(View view) {

        try {

            updateAdCounters();

            rotateAd();

            if (!AppUtils.isNetworkAvailable(getActivity2())) {
                AppUtils.showAppToast(getActivity2(), getString(R.string.connection_not_available));
                return;
            }

            showProgress(true);

            AdConfig.shareApp(getActivity2());

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Handles the config reply from fetchAppData. statusCode 1 or 2 stores the whole reply and
     * applies ad ids, ratios, delays, positions, flip ads and update prompts. 3 switches the app
     * to a no-service state. Any other status, or an empty body, changes nothing except
     * LAST_META_DATE.
     */
    private class AppDataCallback extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            // A failed fetch forces flickr_img to 1, so openDashboard falls back to FlickerGrid.
            // LAST_META_DATE is not written here, so the next launch fetches again.
            AppUtils.putIntPref(getActivity2(), "flickr_img", 1);

            Log.e(logTag, " Utils.setPref(getActivity(), ChangeConstants.FLICKERIMG, 1)--->" + AppUtils.getIntPref(getActivity2(), "flickr_img", 1));

            Logger.log(logTag, "error:" + error.getMessage());

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] data) {

            try {
                // Written before the body is parsed, so any reply that reaches onSuccess, even one
                // that fails to parse, stops onCreate from fetching again later the same day.
                AppUtils.putStringPref(getApplicationContext(), "LAST_META_DATE", AppUtils.formatDate(new Date().getTime(), "dd-MM-yyyy"));

                // Decoded as UTF-8. An empty body skips everything below, including the
                // notification_generate_count reset.
                final String response = new String(data, "UTF-8");

                if (response.length() > 0) {

                    Logger.log(logTag, "UpdateAppData response:" + response);

                    AppUtils.putIntPref(getActivity2(), "notification_generate_count", 0);

                    Type typeDashData = new TypeToken<AppDataResponse>() {
                    }.getType();

                    Gson gson = new Gson();
                    // Gson maps the JSON onto AppDataResponse. Malformed JSON throws, and the
                    // outer catch logs it.
                    final AppDataResponse rsp = gson.fromJson(response, typeDashData);

                    if (rsp != null && (rsp.statusCode == 1 || rsp.statusCode == 2)) {

                        AppUtils.putStringPref(getActivity2(), "updateappdata", response);

                        AppUtils.putBooleanPref(getActivity2(), AppConstants.NO_SERVICE_KEY, false);

                        AppUtils.putBooleanPref(getActivity2(), AppConstants.adDisabledKey, rsp.disabledAd == 1);

                        Logger.log(logTag, "IsAdViewDisabled Call:" + AppUtils.isAdViewDisabled(getActivity2()));

                        // Without metaValues, the reply and the service flags are saved, but every
                        // ad id, ratio and update setting keeps its earlier value.
                        if (rsp.metaValues == null) {
                            return;
                        }

                        // Each id is replaced only when the server sends a non-empty value. An
                        // empty field keeps both the stored preference and the earlier AdConfig
                        // value.
                        if (!rsp.metaValues.admobAdId.banner.equals("")) {
                            AppUtils.putStringPref(getActivity2(), AppConstants.googleBannerKey, rsp.metaValues.admobAdId.banner);
                            AdConfig.googleBannerId = rsp.metaValues.admobAdId.banner;
                        }

                        if (!rsp.metaValues.fbAdId.banner.equals("")) {
                            AppUtils.putStringPref(getActivity2(), AppConstants.facebookBannerKey, rsp.metaValues.fbAdId.banner);
                            AdConfig.facebookBannerId = rsp.metaValues.fbAdId.banner;
                        }

                        if (!rsp.metaValues.admobAdId.interstitial.equals("")) {
                            AppUtils.putStringPref(getActivity2(), AppConstants.googleInterstitialKey, rsp.metaValues.admobAdId.interstitial);
                            AdConfig.googleInterstitialId = rsp.metaValues.admobAdId.interstitial;
                        }

                        Log.e(logTag, "onSuccess: " + AdConfig.facebookNativeId);

                        if (!rsp.metaValues.fbAdId.interstitial.equals("")) {
                            AppUtils.putStringPref(getActivity2(), AppConstants.facebookInterstitialKey, rsp.metaValues.fbAdId.interstitial);
                            AdConfig.facebookInterstitialId = rsp.metaValues.fbAdId.interstitial;
                        }
                        if (!rsp.metaValues.fbAdId.nativeAd.equals("")) {
                            AppUtils.putStringPref(getActivity2(), AppConstants.facebookNativeKey, rsp.metaValues.fbAdId.nativeAd);
                            AdConfig.facebookNativeId = rsp.metaValues.fbAdId.nativeAd;
                        }

                        Log.e(logTag, "onSuccess: " + AdConfig.googleBannerId + " " + AdConfig.facebookBannerId + " " + AdConfig.googleInterstitialId + " " + AdConfig.facebookInterstitialId);

                        AppUtils.putIntPref(getActivity2(), "google_ad_ratio", rsp.metaValues.adRatio.google);
                        AppUtils.putIntPref(getActivity2(), "facebook_ad_ratio", rsp.metaValues.adRatio.facebook);


                        // If facebook_ad_ratio is 100 but facebookBannerId or
                        // facebookInterstitialId is still empty, the split is flipped. For
                        // example, ratio 100 with an empty interstitial id stores google_ad_ratio
                        // 100 and facebook_ad_ratio 0.
                        if ((AdConfig.facebookBannerId.equals("") || AdConfig.facebookInterstitialId.equals("")) && rsp.metaValues.adRatio.facebook == 100) {
                            AppUtils.putIntPref(getActivity2(), "google_ad_ratio", 100);
                            AppUtils.putIntPref(getActivity2(), "facebook_ad_ratio", 0);
                        }

                        AppUtils.putIntPref(getActivity2(), "rate_us_count", rsp.metaValues.rateUsCount);

                        AppUtils.putIntPref(getActivity2(), "flickr_img", rsp.metaValues.flickrImg);

                        AppUtils.putIntPref(getActivity2(), "BlOG_DATA", rsp.metaValues.blogData);

                        AppUtils.putIntPref(getActivity2(), "PROGRESS_DELAY", rsp.metaValues.progressDelay);

                        AppUtils.putIntPref(getActivity2(), "FLIP_ADS_DELAY", rsp.metaValues.flipAdsDelay);

                        // rotate_data is stored inverted: rotateData 1 saves false and any other
                        // value saves true. show_progress keeps the server's sense, with 1 meaning
                        // true.
                        AppUtils.putBooleanPref(getActivity2(), "rotate_data", rsp.metaValues.rotateData == 1 ? false : true);

                        AppUtils.putBooleanPref(getActivity2(), "show_progress", rsp.metaValues.showProgress == 1 ? true : false);

                        if (rsp.metaValues.reloadAdView == 1) {
                            AppUtils.putBooleanPref(getActivity2(), "reload_ad_view", true);
                        } else {
                            AppUtils.putBooleanPref(getActivity2(), "reload_ad_view", false);
                            // Turning reload off also stops any ad reload that is already running.
                            AdUtils.stopAdReload(getActivity2());
                        }

                        // Each position falls back to a fixed default when the server sends null
                        // or an empty string: interstitial 7, direct 5, rotate 7 and days 0. A
                        // non-numeric value makes parseInt throw, and the outer catch logs it,
                        // which skips every setting after that point.
                        if (rsp.metaValues.interstitialPosition != null && rsp.metaValues.interstitialPosition.length() > 0) {
                            AppUtils.putIntPref(getActivity2(), "interstitial_position", Integer.parseInt(rsp.metaValues.interstitialPosition));
                        } else {
                            AppUtils.putIntPref(getActivity2(), "interstitial_position", 7);
                        }

                        if (rsp.metaValues.directPosition != null && rsp.metaValues.directPosition.length() > 0) {
                            AppUtils.putIntPref(getActivity2(), "direct_position", Integer.parseInt(rsp.metaValues.directPosition));
                        } else {
                            AppUtils.putIntPref(getActivity2(), "direct_position", 5);
                        }

                        if (rsp.metaValues.rotatePosition != null && rsp.metaValues.rotatePosition.length() > 0) {
                            AppUtils.putIntPref(getActivity2(), "rotate_position", Integer.parseInt(rsp.metaValues.rotatePosition));
                        } else {
                            AppUtils.putIntPref(getActivity2(), "rotate_position", 7);
                        }

                        if (rsp.metaValues.showAdAfterDays != null && rsp.metaValues.showAdAfterDays.length() > 0) {
                            AppUtils.putIntPref(getActivity2(), "show_ad_after_days", Integer.parseInt(rsp.metaValues.showAdAfterDays));
                        } else {
                            AppUtils.putIntPref(getActivity2(), "show_ad_after_days", 0);
                        }

                        // At least two items are needed to build the flip view. One item or none
                        // leaves any flip view already on screen in place.
                        if (rsp.metaValues.adData.size() > 1) {
                            extraItems.clear();
                            extraItems.addAll(rsp.metaValues.adData);
                            showFlipAds();
                        }

                        AppUtils.putIntPref(getActivity2(), "update_app", rsp.metaValues.isUpdate);

                        AppUtils.putStringPref(getActivity2(), "update_url", rsp.metaValues.updateAppUrl);

                        // isUpdate values other than 1 and 2 are only stored in update_app and
                        // never prompt here.
                        if (rsp.metaValues.isUpdate == 1 || rsp.metaValues.isUpdate == 2) {
                            // The server version must be strictly greater than getVersionCode, so
                            // server 12 against installed 12 shows nothing.
                            if (rsp.metaValues.currentAppVersion > AppUtils.getVersionCode(getActivity2())) {

                                // While another screen launched from here is on top (childScreenOpen is
                                // true), no dialog is shown on this activity. Instead, the raw
                                // response is broadcast locally four seconds later so that screen
                                // can react.
                                if (!childScreenOpen) {
                                    // This flag makes onResume show a forced update again each
                                    // time the activity returns, while the installed version is
                                    // older than the server's.
                                    AppUtils.putBooleanPref(getActivity2(), "isshowupdateDialog", rsp.metaValues.isUpdate == 2);
                                    AppUtils.putIntPref(getActivity2(), "update_version", rsp.metaValues.currentAppVersion);
                                    dialogHelper.showUpdateDialog(getActivity2(), rsp.metaValues.isUpdate, rsp.metaValues.updateAppUrl);
                                } else {
                                    try {
                                        new Handler().postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                try {
                                                    Logger.log(logTag, "UpdateAppData Call:" + response);
                                                    Bundle extras = new Bundle();
                                                    extras.putString(getActivity2().getPackageName() + ".SPLASH_DATA", response);

                                                    Intent intent = new Intent();
                                                    intent.setAction(getActivity2()
                                                            .getPackageName()
                                                            + ".UPDATE_ACTION");
                                                    intent.putExtras(extras);
                                                    LocalBroadcastManager.getInstance(getActivity2()).sendBroadcast(intent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, 4000);


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                    } else if (rsp != null && rsp.statusCode == 3) {

                        // NO_SERVICE_KEY stays true until a later reply with status 1 or 2, and
                        // until then onCreate shows the no-service message on every launch. The
                        // pending rate-us and fetch runnables are removed so nothing else pops up
                        // over it.
                        AppUtils.putBooleanPref(getActivity2(), AppConstants.NO_SERVICE_KEY, true);

                        handler.removeCallbacks(rateUsCheck);

                        handler.removeCallbacks(startupCheck);

                        if (!childScreenOpen) {

                            dialogHelper.showMessageDialog(getActivity2(), getString(R.string.no_service_available), false, true);

                        } else {

                            try {
                                // The same delayed broadcast as in the update branch. The raw
                                // reply goes out under the package name plus .UPDATE_ACTION, keyed
                                // by the package name plus .SPLASH_DATA.
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            Logger.log(logTag, "UpdateAppData Call:" + response);
                                            Bundle extras = new Bundle();
                                            extras.putString(getActivity2().getPackageName() + ".SPLASH_DATA", response);

                                            Intent intent = new Intent();
                                            intent.setAction(getActivity2()
                                                    .getPackageName()
                                                    + ".UPDATE_ACTION");
                                            intent.putExtras(extras);
                                            LocalBroadcastManager.getInstance(getActivity2()).sendBroadcast(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 4000);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

    }

    /**
     * Builds the screen, seeds defaults on first launch, schedules the config fetch and the
     * rate-us check, and starts the category fetch. initActivity runs before the tiles are bound,
     * and the preference defaults are written before checkDailyUpdate and the scheduled checks
     * read preferences.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        moreButton = (TextView) findViewById(R.id.ivmore);

        moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ContextThemeWrapper ctw = new ContextThemeWrapper(getApplicationContext(), R.style.PopUpStyle);

                PopupMenu pop = new PopupMenu(ctw, moreButton);
                pop.getMenuInflater().inflate(R.menu.popup_menu, pop.getMenu());

                // The listener setup and the show call sit in the same try as the reflection, so
                // they run only if the mPopup helper and its setForceShowIcon method are found.
                try {
                    // force the popup to show item icons
                    Field[] fields = pop.getClass().getDeclaredFields();
                    for (Field field : fields) {
                        if ("mPopup".equals(field.getName())) {
                            field.setAccessible(true);
                            Object menuPopupHelper = field.get(pop);
                            Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                            Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                            setForceIcons.invoke(menuPopupHelper, true);
                            break;
                        }
                    }

                    pop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            CharSequence selectedItem = item.getTitle();
                            // Items are matched by their title text, so the menu title must read
                            // exactly More App for this branch to run.
                            if (selectedItem.equals("More App")) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                                startActivity(browserIntent);
                            }
                            return true;
                        }
                    });
                    pop.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Created once here with the exit layout. setupExitDialog rebinds its views and buttons on
        // each resume.
        backDialog = new Dialog(this);

        backDialog.setContentView(R.layout.back_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = backDialog.getWindow();
        backDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.copyFrom(window.getAttributes());
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        AppUtils.clearTempFolder();

        // Logs the base64 of the SHA digest of each signing certificate. Failures are only
        // printed.
        try {
            @SuppressLint("PackageManagerGetSignatures") PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // An empty LAST_META_DATE means no config reply has ever reached onSuccess, so defaults
        // are seeded and a fetch is scheduled for two seconds later. The count and position
        // defaults are written only while still 0, so values kept from an earlier session are not
        // overwritten.
        if (AppUtils.getStringPref(getActivity2(), "LAST_META_DATE", "").equals("")) {

            AppUtils.putStringPref(getActivity2(), "APP_COLOR_THEME", "#212121");

            AppUtils.putBooleanPref(getActivity2(), AppConstants.NO_SERVICE_KEY, false);

            AppUtils.putBooleanPref(getActivity2(), AppConstants.adDisabledKey, false);

            AppUtils.putIntPref(getActivity2(), "notification_open", 0);

            AppUtils.putIntPref(getActivity2(), "show_ad_after_days", 0);

            AppUtils.putBooleanPref(getActivity2(), "rotate_data", true);

            AppUtils.putBooleanPref(getActivity2(), "reload_ad_view", false);

            AppUtils.putIntPref(getActivity2(), "google_ad_ratio", 100);

            AppUtils.putIntPref(getActivity2(), "facebook_ad_ratio", 0);

            AppUtils.putBooleanPref(getActivity2(), "show_progress", true);

            AppUtils.putIntPref(getActivity2(), "BlOG_DATA", 0);

            AppUtils.putBooleanPref(getActivity2(), "isTattooAPP", true);

            AppUtils.putIntPref(getActivity2(), "PROGRESS_DELAY", 1000);

            AppUtils.putIntPref(getActivity2(), "FLIP_ADS_DELAY", 8000);

            AppUtils.resetAdCounters(getActivity2());

            if (AppUtils.getIntPref(getActivity2(), "rate_us_count", 0) == 0) {
                AppUtils.putIntPref(getActivity2(), "rate_us_count", 5);
            }

            if (AppUtils.getIntPref(getActivity2(), "interstitial_position", 0) == 0) {
                AppUtils.putIntPref(getActivity2(), "interstitial_position", 7);
            }

            if (AppUtils.getIntPref(getActivity2(), "direct_position", 0) == 0) {
                AppUtils.putIntPref(getActivity2(), "direct_position", 5);
            }

            if (AppUtils.getIntPref(getActivity2(), "rotate_position", 0) == 0) {
                AppUtils.putIntPref(getActivity2(), "rotate_position", 7);
            }

            handler.removeCallbacks(startupCheck);
            handler.postDelayed(startupCheck, 2000);

        } else if (!AppUtils.getStringPref(getActivity2(), "LAST_META_DATE", "").equals(AppUtils.formatDate(new Date().getTime(), "dd-MM-yyyy"))) {

            // A reply on an earlier day schedules a refresh. A reply today skips the fetch
            // entirely.
            handler.removeCallbacks(startupCheck);
            handler.postDelayed(startupCheck, 2000);

        }

        handleNotificationIntent();

        try {

            DisplayMetrics metrics = new DisplayMetrics();

            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // For example, a 1080 by 1920 screen at 480 dpi stores " (1080 X 1920 Dpi-480)".
            String screenInfo = " (" + metrics.widthPixels + " X " + metrics.heightPixels + " Dpi-" + metrics.densityDpi + ")";

            AppUtils.putStringPref(getActivity2(), "screen_information", screenInfo);

            // Written only when empty, so it keeps the date of the first launch.
            if (AppUtils.getStringPref(getActivity2(), "last_user_ad_update_date", "").length() == 0) {
                AppUtils.putStringPref(getApplicationContext(), "last_user_ad_update_date", AppUtils.formatDate(new Date().getTime(), "dd-MM-yyyy"));
            }

        } catch (Exception e) {
            Logger.logException(e);
        }

        // From here on, uncaught exceptions on any thread go to CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(getActivity2()));

        initActivity();

        startLayout = (FrameLayout) findViewById(R.id.lyStart);

        ideasLayout = (LinearLayout) findViewById(R.id.lyIdeas);

        myWorkLayout = (LinearLayout) findViewById(R.id.lymywork);

        startLayout.setOnClickListener(clickListener);

        ideasLayout.setOnClickListener(clickListener);

        myWorkLayout.setOnClickListener(clickListener);

        adsLayout = (LinearLayout) findViewById(R.id.ll_ads);

        try {

            String COLOR_THEME = AppUtils.getStringPref(getActivity2(), "APP_COLOR_THEME", "#212121");

            final int customColor = Color.parseColor(COLOR_THEME);

        } catch (Exception e) {
            Logger.logException(e);
        }

        if (hasStoragePermission()) {
            AppUtils.getStorageDirPath(getActivity2(), false);
        }

        checkDailyUpdate();

        // -1 marks that the user already chose to rate. Otherwise each launch adds one, and
        // rateUsCheck compares the result with rate_us_count.
        if (AppUtils.getIntPref(getActivity2(), "app_open_count", 0) != -1) {
            AppUtils.putIntPref(getActivity2(), "app_open_count", AppUtils.getIntPref(getActivity2(), "app_open_count", 0) + 1);
        }

        handler.removeCallbacks(rateUsCheck);
        handler.postDelayed(rateUsCheck, 3000);

        // A stored no-service state shows its message at once, before today's config reply can
        // clear it.
        if (AppUtils.getBooleanPref(getActivity2(), AppConstants.NO_SERVICE_KEY, false)) {

            dialogHelper.showMessageDialog(getActivity2(), getString(R.string.no_service_available), false, true);
        }

        loadCategoryData();

        policyText = (TextView) findViewById(R.id.tvpolicy);

        // ORing the underline flag into the current paint flags keeps every flag already set.
        policyText.setPaintFlags(policyText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        policyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open the privacy policy screen
                Intent policyIntent = new Intent(SplashActivity.this, PrivacyPolicy.class);
                startActivity(policyIntent);

            }
        });

    }

    /**
     * The common set-up (image loader, banner), then the storage request whose answer copies the
     * practice pictures (checkFirstRun).
     */
    @Override
    public void initActivity() {
        super.initActivity();
        if (!hasStoragePermission()) {
            requestStoragePermission(AppConstants.STORAGE_PERMISSION_CODE);
        }
    }

    /** Flips ll_ads to the next server ad every FLIP_ADS_DELAY ms. */
    Runnable flipAds = new Runnable() {
        @Override
        public void run() {
            // Advances one page and wraps: with 3 items, page 2 goes to (2 + 1) % 3 = 0. It
            // reposts itself with the current FLIP_ADS_DELAY, so a new delay from the config
            // applies from the next flip.
            FlipView flipView = (FlipView) adsLayout.getChildAt(0);
            flipView.smoothFlipTo((flipView.getCurrentPage() + 1) % extraItems.size());
            handler.postDelayed(flipAds, AppUtils.getIntPref(getActivity2(), "FLIP_ADS_DELAY", 8000));
        }
    };

    /** Shows the server's ad items (extraItems) in ll_ads, one page at a time. */
    private void showFlipAds() {
        FlipView flipView = new FlipView(getActivity2());
        flipView.setAdapter(new FlipViewAdsAdapter(getActivity2(), extraItems));
        adsLayout.removeAllViews();
        adsLayout.addView(flipView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Any earlier flip cycle is removed before posting, so repeated config replies never run
        // two cycles at once.
        handler.removeCallbacks(flipAds);
        handler.postDelayed(flipAds, AppUtils.getIntPref(getActivity2(), "FLIP_ADS_DELAY", 8000));
    }

    /**
     * Destroys the ad view, then removes all three handler callbacks so none of them runs against
     * a destroyed activity.
     */
    @Override
    public void onDestroy() {

        try {

            AdUtils.destroyAdView(getActivity2());

            handler.removeCallbacks(rateUsCheck);

            handler.removeCallbacks(startupCheck);

            handler.removeCallbacks(flipAds);

        } catch (Exception e) {
            Logger.logException(e);
        }

        super.onDestroy();
    }

    /**
     * Maps each request code back to the action that asked for permission. It checks permission
     * again rather than reading grantResults. A denial does nothing, so the user has to tap again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == AppConstants.myWorksRequest) {
            if (hasStoragePermission()) {
                openMyWorks();
            }
        } else if (requestCode == AppConstants.REQUEST_GALLERY) {
            if (hasStoragePermission()) {
                startGallery();
            }
        } else if (requestCode == AppConstants.REQUEST_CAMERA) {
            if (hasStoragePermission()) {
                startCamera();
            }
        } else if (requestCode == AppConstants.dashboardRequest) {
            if (hasStoragePermission()) {
                openDashboard();
            }
        } else if (requestCode == AppConstants.STORAGE_PERMISSION_CODE) {
            if (hasStoragePermission()) {
                checkFirstRun();
            }
        }
    }

    /**
     * Repeats a pending forced update while the stored update_version is still above the installed
     * one, resets category_page to 0 and rebuilds the exit dialog before calling super. When
     * save_image_count has reached 2, it is reset to 0 and the rating dialog is offered, unless
     * the user already chose to rate or is offline.
     */
    @Override
    public void onResume() {

        try {

            if (AppUtils.getBooleanPref(getActivity2(), "isshowupdateDialog", false) && AppUtils.getIntPref(getActivity2(), "update_version", 0) > AppUtils.getVersionCode(getActivity2())) {

                dialogHelper.showUpdateDialog(getActivity2(), AppUtils.getIntPref(getActivity2(), "update_app", 0), AppUtils.getStringPref(getActivity2(), "update_url", ""));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        AppUtils.putIntPref(getActivity2(), "category_page", 0);

        Logger.log(logTag, "LoadGoogleInterstital onResume----------------------");

        Log.e(logTag, "onResume: flag::"+flag );

        setupExitDialog();

        super.onResume();

        if (AppUtils.getIntPref(getActivity2(), "save_image_count", 0) == 2) {

            Logger.log(logTag, "!!! SAVE_IMAGE_COUNT == 2");

            AppUtils.putIntPref(getActivity2(), "save_image_count", 0);

            if (AppUtils.getIntPref(getActivity2(), "app_open_count", 0) == -1) {
                return;
            }

            if (AppUtils.isNetworkAvailable(getActivity2())) {

                showRateUsDialog();

            }

        }
    }


    /**
     * Stores the raw category JSON and the time it arrived, in Unix seconds. An empty body leaves
     * both untouched.
     */
    private class CategoryCallback extends BaseResponseHandler {

        public CategoryCallback(Activity activity) {
            super(activity);
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onResponse(int statusCode, Header[] headers, byte[] data) {

            try {
                String jsonData = new String(data, "UTF-8");

                if (jsonData.length() > 0) {

                    Logger.log(logTag, "getCategoryData response:" + jsonData);

                    AppUtils.putStringPref(getActivity2(), "category_json_data", jsonData);

                    // Integer division drops the milliseconds, so 5,999 ms becomes 5 seconds.
                    final long unixTimestampSeconds = (System.currentTimeMillis() / 1000L);

                    AppUtils.putLongPref(getActivity2(), "category_time", unixTimestampSeconds);

                }

            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }
}

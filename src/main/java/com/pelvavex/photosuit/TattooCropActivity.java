/*
 * Lets the user select a tattoo on an image named by the tattoo_crop_path extra, then saves a
 * cropped copy with its light pixels cleared and passes that file to TattooEraserActivity.
 * onCreate builds the screen, loads the image into the TattooMakerEraser view through dataHelper,
 * and wires the crop button to start a CropTask. CropTask crops and filters the bitmap off the
 * main thread, saves it, and after the interstitial flow opens the eraser screen with the saved
 * path. On the first launch a help overlay is shown instead of a banner; on later launches the
 * banner is set up when a network is available.
 */
package com.pelvavex.photosuit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.utils.AppUtils;
import com.android.utils.Logger;
import com.android.views.ImageProcessor;
import com.android.views.TattooMakerEraser;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;

public class TattooCropActivity extends BaseAdActivity {


    TattooMakerEraser tattooView;
    String cropPath;
    Button cropButton;
    /**
     * Refers to the most recent task started by the crop button; onBackPressed uses it to choose
     * between cancelling and leaving.
     */
    CropTask cropTask;
    FrameLayout helpLayout;



    public void loadTattooImage() {
        Intent intent = getIntent();
        // Without the tattoo_crop_path extra there is nothing to crop, so the activity finishes.
        if (intent.getExtras().containsKey("tattoo_crop_path")) {


            cropPath = "file://" + intent.getExtras().getString("tattoo_crop_path");
            Logger.log(className, "sdcardPath:- " + cropPath);
            dataHelper.loadImage(cropPath, new ImageLoadingListener() {
                public void onLoadingStarted(String imageUri, View view) {
                    showProgress(true);
                }

                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    tattooView.setImageBitmap(bitmap);
                    showProgress(false);
                }

                // Failure and cancellation only hide the progress indicator, which leaves the view
                // without an image.
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    showProgress(false);
                }

                public void onLoadingCancelled(String imageUri, View view) {
                    showProgress(false);
                }
            });
        } else finish();
    }

    @Override
    public void onBackPressed() {
        updateAdCounters();
        rotateAd();
        // With no task, back finishes at once. A task that is not yet cancelled is cancelled and
        // the activity stays, so a later back press sees it cancelled and leaves through the
        // interstitial. Ad counters are updated on every press before this choice is made.
        if (cropTask != null) {
            if (cropTask.isCancelled()) {
                processInterstitial(this.getActivity2(), new AdCallback() {
                    public void onAdFinished() {
                        getActivity2().finish();
                    }
                });
            } else {
                // A cancelled AsyncTask does not run onPostExecute, so the move to the eraser
                // screen is dropped for this task.
                cropTask.cancel(true);
            }
        } else {
            getActivity2().finish();
        }

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.getWindow().setBackgroundDrawableResource(R.color.bg_light_gray);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_tattoo_crop);
        initHelper();

        helpLayout = (FrameLayout) this.findViewById(R.id.helpscreen);

        tattooView = ((TattooMakerEraser) this.findViewById(R.id.tattooMakerEraser));
        // The view's size is capped at the screen dimensions.
        tattooView.setMaxWidth(AppUtils.getScreenWidth(getActivity2()));
        tattooView.setMaxHeight(AppUtils.getScreenHeight(getActivity2()));


        loadTattooImage();


        cropButton = (Button) this.findViewById(R.id.btn);
        cropButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Cropping starts only after the user has selected a tattoo; each click creates a
                // new task and replaces the previous one in cropTask.
                if (tattooView.isTattooSelected()) {
                    cropTask = new CropTask();
                    cropTask.execute();
                } else {
                    Toast.makeText(TattooCropActivity.this, "Please Select Tattoo", Toast.LENGTH_SHORT).show();
                }
            }
        });
        helpLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (helpLayout.getVisibility() == View.VISIBLE) {
                    helpLayout.setVisibility(View.GONE);
                }
            }
        });
        // The preference defaults to true and is set to false straight away, so the help overlay
        // appears only on the first launch, and that launch gets no banner.
        if (AppUtils.getBooleanPref(getActivity2(), "tattooHelpScreen", true)) {
            AppUtils.putBooleanPref(getActivity2(), "tattooHelpScreen", false);
            helpLayout.setVisibility(View.VISIBLE);
        } else {
            if (AppUtils.isNetworkAvailable(getActivity2())) {
                setupBanner(R.id.adLayout);
            }
        }
    }


    private class CropTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog;

        public CropTask() {
            // The dialog cannot be cancelled by the user, so it stays on screen until openEraser
            // dismisses it.
            progressDialog = new ProgressDialog(getActivity2(), R.style.MyAlertDialogStyle);
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog != null) {
                progressDialog.setMessage("Fetching Tattoo...");
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            return removeLightPixels(params);
        }

        @Override
        protected void onProgressUpdate(Void... params) {
            updateProgress(params);
        }

        protected String removeLightPixels(Void... params) {
            // setPixel below requires the bitmap returned by cropBitmap to be mutable.
            Bitmap cropTattoo = ImageProcessor.cropBitmap(tattooView.getImageBitmap());
            // Clear every non-transparent pixel whose red or green channel is above 130
            for (int y = 0; y < cropTattoo.getHeight(); y++) {
                // The comparison is strict, so a pixel whose red and green are both exactly 130 is
                // kept.
                for (int x = 0; x < cropTattoo.getWidth(); x++) {
                    int pix = (cropTattoo.getPixel(x, y));
                    // For example, pixel 0xFF90A030 has red 0x90 = 144 > 130, so it is cleared.
                    // Pixels already 0 are skipped.
                    if (pix != 0 && (Color.red(pix) > 130 || Color.green(pix) > 130)) {
                        cropTattoo.setPixel(x, y, 0);
                    }
                }
            }
            // The path returned by saveCroppedImage becomes the task result and is handed to
            // onPostExecute on the main thread.
            return AppUtils.saveCroppedImage(getActivity2(), cropTattoo);
        }

        protected void updateProgress(Void... params) {
        }

        protected void onPostExecute(String tattooSelectpath) {
            openEraser(tattooSelectpath);
        }

        protected void openEraser(String savedPath) {
            // The dialog is dismissed before the interstitial flow begins so it does not cover the
            // ad.
            if (progressDialog.isShowing() && progressDialog != null) {
                progressDialog.dismiss();
            }
            updateAdCounters();
            rotateAd();
            // The next activity starts only after the interstitial flow calls onAdFinished, and this
            // one then finishes.
            final Intent intent = new Intent(getActivity2(), TattooEraserActivity.class);
            // The key is the same one TattooEraserActivity reads in its own loadTattooImage.
            intent.putExtra("tattoo_crop_path", savedPath);
            processInterstitial(getActivity2(), new AdCallback() {
                public void onAdFinished() {
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


    }
}

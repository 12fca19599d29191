/*
 * Loads the image named by the "image_path" extra into a crop view and lets the user pick a crop
 * frame: original fit, free, square, 4:3/3:4 or 16:9/9:16. Done crops and saves off the main
 * thread, then returns the saved path in "cropp_path" after the interstitial step. Every tap first
 * needs storage permission, and the crop mode is chosen from a single shared click listener. A
 * bottom-bar indicator marks the active option.
 */
package com.pelvavex.photosuit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.utils.AppConstants;
import com.android.utils.AppUtils;
import com.android.utils.Logger;
import com.isseiaoki.simplecropview.CropImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;

public class CropActivity extends BaseAdActivity {

	/**
	 * Holds which orientation the 4:3 button applied last, flipping on each tap. Starting true,
	 * the first tap applies 4:3 and sets it false, and the second applies 3:4.
	 */
	private boolean is3x4Mode = true;
	String logTag = getClass().getSimpleName();
	int selectedCropMode = 1;
	/**
	 * Toggles the same way for the 16:9 button: first tap gives 16:9, second gives 9:16.
	 */
	private boolean is9x16Mode = true;

	ImageView croppingTypeIcon;
	ImageView doneButton;
	ImageView freeCropIcon,crop1x1Icon,crop4x3Icon,originalIcon,crop16x9Icon;

	private CropImageView cropImageView;
	private String imagePath;

	LinearLayout freeCropLayout,crop1x1Layout,crop4x3Layout,originalLayout,crop16x9Layout;
	LinearLayout croppingTypeLayout,bottomNav;
	private View indicatorOriginal ,indicatorFree, indicator1x1, 
			indicator4x3, indicator16x9;
	
	TextView croppingTypeText,txtCrop16x9,txtCrop4x3;

	private void loadImagePathFromIntent() {
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("image_path")) {
			imagePath = extras.getString("image_path");
			Logger.log(logTag, "image_path:" + imagePath);
		}
		// finish() only schedules the close, so onCreate still goes on to initViews with the
		// missing path.
		if (imagePath == null || imagePath.length()==0) {
			Logger.log(logTag, "finish!!!");
			finish();
		}
	}

	private void initViews() {
		
		doneButton = (ImageView) findViewById(R.id.btn_done);
		doneButton.setOnClickListener(cropClickListener);
		
		croppingTypeText = (TextView) findViewById(R.id.cropping_type);
		croppingTypeText.setOnClickListener(cropClickListener);
		
		bottomNav= (LinearLayout) findViewById(R.id.bottom_nav);
		croppingTypeIcon = (ImageView) findViewById(R.id.img_cropping_type);
		croppingTypeLayout = (LinearLayout)findViewById(R.id.ll_cropping_type);
		freeCropLayout= (LinearLayout)findViewById(R.id.ll_CropFree);
		crop1x1Layout = (LinearLayout)findViewById(R.id.ll_Crop1_1);
		crop4x3Layout = (LinearLayout)findViewById(R.id.ll_Crop4_3);
		originalLayout = (LinearLayout)findViewById(R.id.ll_Original);
		crop16x9Layout = (LinearLayout)findViewById(R.id.ll_Crop16_9);

		freeCropIcon = (ImageView)findViewById(R.id.img_CropFree);
		crop1x1Icon = (ImageView)findViewById(R.id.img_Crop1_1);
		crop4x3Icon = (ImageView)findViewById(R.id.img_Crop4_3);
		originalIcon = (ImageView)findViewById(R.id.img_Original);
		crop16x9Icon = (ImageView)findViewById(R.id.img_Crop16_9);
		
		indicatorOriginal = findViewById(R.id.indicator_img_Original);
		indicatorFree = findViewById(R.id.indicator_img_CropFree);
		indicator1x1 = findViewById(R.id.indicator_img_Crop1_1);
		indicator4x3 = findViewById(R.id.indicator_img_Crop4_3);
		indicator16x9 = findViewById(R.id.indicator_img_Crop16_9);
		
		txtCrop4x3 = (TextView)findViewById(R.id.txt_Crop4_3);
		txtCrop16x9 = (TextView)findViewById(R.id.txt_Crop16_9);

		cropImageView = (CropImageView) findViewById(R.id.cropimageview);
		cropImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
		cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);
		// FIT_IMAGE matches the original indicator made visible at the end of initViews.
		cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
		cropImageView.setFrameColor(ContextCompat.getColor(getActivity2(), R.color.frame));
		cropImageView.setHandleColor(ContextCompat.getColor(getActivity2(), R.color.handle));
		cropImageView.setGuideColor(ContextCompat.getColor(getActivity2(), R.color.guide));

		freeCropLayout.setOnClickListener(cropClickListener);		
		crop1x1Layout.setOnClickListener(cropClickListener);		
		crop4x3Layout.setOnClickListener(cropClickListener);	
		originalLayout.setOnClickListener(cropClickListener);
		crop16x9Layout.setOnClickListener(cropClickListener);
		
		loadImage();
		
		indicatorOriginal.setVisibility(View.VISIBLE);
	}

	View.OnClickListener cropClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {			
			
			int requestCode = AppConstants.STORAGE_PERMISSION_CODE;			
			boolean isRequested = false;			
			// Without storage permission the tap only triggers a permission request and is
			// dropped, so the user taps again after granting.
			if (!hasStoragePermission()) {
				requestStoragePermission(requestCode);
				isRequested = true;
			}
								
			if (isRequested) {
				return;
			}
			
			if (v == doneButton) {
				updateAdCounters();
				rotateAd();
				saveCroppedImage();
			} else if (v==originalLayout) {
				updateAdCounters();
				rotateAd();
				// Each option clears all five indicators and then shows its own, so exactly one
				// stays marked.
				hideIndicators();	
				indicatorOriginal.setVisibility(View.VISIBLE);
				try {
					cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
				} catch (Exception ex) {
					Logger.logException(ex);
				}
			} else if (v==freeCropLayout) {
				updateAdCounters();
				rotateAd();
				hideIndicators();	
				indicatorFree.setVisibility(View.VISIBLE);
				try {
					cropImageView.setCropMode(CropImageView.CropMode.FREE);
				} catch (Exception ex) {
					Logger.logException(ex);
				}
			} else if (v==crop1x1Layout) {
				updateAdCounters();
				rotateAd();
				hideIndicators();	
				indicator1x1.setVisibility(View.VISIBLE);
				try {
					cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
				} catch (Exception ex) {
					Logger.logException(ex);
				}
			} else if (v==crop4x3Layout) {
				updateAdCounters();
				rotateAd();
				hideIndicators();	
				indicator4x3.setVisibility(View.VISIBLE);
				try {
					// The ratio button switches orientation on every tap, updating its icon, label
					// and crop mode together.
					if(is3x4Mode)
					{
						is3x4Mode = false;
						crop4x3Icon.setImageResource(R.drawable.img_crop_4x3);
						txtCrop4x3.setText("4 : 3");
						cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
					}
					else
					{
						is3x4Mode = true;
						crop4x3Icon.setImageResource(R.drawable.img_crop_3x4);
						txtCrop4x3.setText("3 : 4");
						cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
					}
				} catch (Exception ex) {
					Logger.logException(ex);
				}
			} else if (v==crop16x9Layout) {
				updateAdCounters();
				rotateAd();
				hideIndicators();	
				indicator16x9.setVisibility(View.VISIBLE);
				try {
					if(is9x16Mode)
					{
						is9x16Mode = false;
						crop16x9Icon.setImageResource(R.drawable.img_crop_16x9);
						txtCrop16x9.setText("16 : 9");
						cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
					}
					else
					{
						is9x16Mode = true;
						crop16x9Icon.setImageResource(R.drawable.img_crop_9x16);
						txtCrop16x9.setText("9 : 16");
						cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
					}
				} catch (Exception ex) {
					Logger.logException(ex);
				}
			} 
		}
	};

	@SuppressLint("StaticFieldLeak")
	private void saveCroppedImage() 
	{
		try {
			AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
				String croppedPath;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					showProgress(true);

					// Reset so a path from an earlier run of this task object is never reused.
					croppedPath = null;
				}

				@Override
				protected String doInBackground(Void... voids) {

					try {
						// Cropping and writing the file run off the main thread; on failure
						// croppedPath stays null and the result is RESULT_CANCELED.
						Bitmap croppedBitmap = cropImageView.getCroppedBitmap();

						// The size of imageArray, as a string, is passed with the bitmap when
						// saving the temp image.
						croppedPath = AppUtils.saveTempImage(
								getActivity2(), croppedBitmap,
								imageArray.size()+"");
						
					} 

					catch (Exception e) {
						Logger.reportException(getActivity2(), "cropped_", e);
					}
					return croppedPath;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);

					publishResult(result);
				}

				private void publishResult(String result) {
					showProgress(false);
					// Copied into a final local so the ad callback can read it after this method
					// returns.
					final String croppedPath = result;
					final Intent intent = new Intent();
					intent.putExtra("cropp_path", croppedPath);
					updateAdCounters();
					rotateAd();
					processInterstitial(getActivity2(), new AdCallback() {						
						@Override
						public void onAdFinished() {
							// A null path, meaning a failed crop or save, yields RESULT_CANCELED
							// with the same extra set to null.
							setResult(croppedPath != null ? RESULT_OK : RESULT_CANCELED, intent);
							finish();
						}
					});
					
				}
			};
			task.execute();
		} catch (Exception ex) {
			// Catches errors raised while creating or starting the task, not those inside
			// doInBackground.
			Logger.reportException(getActivity2(), "cropped_", ex);
		}

	}

	/**
	 * Each end state of the load, whether complete, failed or cancelled, hides the progress
	 * indicator. Only success hands the bitmap to the crop view.
	 */
	private void loadImage() {
		Logger.log(logTag, "file_path:" + imagePath);
		try {
			dataHelper.loadImage(imagePath, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					showProgress(true);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					showProgress(false);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap bitmap) {
					cropImageView.setImageBitmap(bitmap);
					showProgress(false);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					showProgress(false);
				}
			});
		} catch (Exception ex) {
			// Reached when the load call itself throws. The user is then shown a failure message.
			Logger.reportException(getActivity2(), logTag, ex);
			showProgress(false);
			dialogHelper.showMessage(getActivity2(),
					getString(R.string.Fail_to_load_image));
		}
	}
	
	public void hideIndicators(){
		indicatorOriginal.setVisibility(View.INVISIBLE);
		indicatorFree.setVisibility(View.INVISIBLE);
		indicator1x1.setVisibility(View.INVISIBLE);
		indicator4x3.setVisibility(View.INVISIBLE);
		indicator16x9.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Clears the progress indicator whenever any result comes back to this screen.
		showProgress(false);
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// Backing out also reports RESULT_OK, so only the "finish" value in "cropp_path" tells it
		// apart from a saved crop path.
		intent.putExtra("cropp_path", "finish");
		updateAdCounters();
		rotateAd();
		setResult(RESULT_OK, intent);
		finish();		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_crop);	
		initActivity();
		// The path must be read before initViews, because initViews ends by calling loadImage,
		// which uses imagePath.
		loadImagePathFromIntent();
		initViews();	
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.log(logTag, "onResume");
	}

	@Override
	public void onDestroy() {		
		// Banner teardown errors are logged so that super.onDestroy is still reached.
		try {
			hideBanner(true);		
		} catch (Exception e) {
			Logger.logException(e);
		}

		super.onDestroy();
	}
}

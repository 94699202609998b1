/*
 * Settings screen that writes the user's choices to the shared preference file read by the lock
 * screen: time and date colors, the scan counter target, the unlock image and the on/off flag.
 * onCreate wires every row to onClick, which routes by view id to a color picker, the counter
 * dialog, the lock toggle, help, sharing or the store page. An image is set in two steps. The pick
 * result's URI goes into a crop request, and the cropped bitmap that comes back is stored as
 * Base64 PNG. Ad SDK callbacks are forwarded from back, resume and pause.
 */
package com.misalin.finger.print.screen.lock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.misalin.finger.print.screen.lock.HSVColorPickerDialog.OnColorSelectedListener;
import com.misalin.finger.print.screen.lock.constant.Constant;
import com.misalin.finger.print.screen.lock.service.LockScreenService;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.ByteArrayOutputStream;

public class MainActivity extends Activity implements View.OnClickListener {

	private RelativeLayout lockLayout, imgLayout, timeLayout, dateLayout,
			shareLayout, moreAppLayout, helpLayout, counterAnim;

	private Button timeColorBtn, dateColorBtn;

	private ImageView imgView, lockerCheckBox;
	private Uri picUri;
	/**
	 * onActivityResult uses these request codes to tell the pick result from the crop result.
	 */
	final int LIBRARY_PIC_REQUEST = 1;
	final int PIC_CROP = 2;
	private SharedPreferences prefs;

	/**
	 * Zero-based index of the counter dialog's selection while it is open. initialValue first
	 * loads it with the raw stored count.
	 */
	public int counter1 = 1;

	int testing = 0;
	Button add, sub;
	Thread th;
	TextView lockCountTxt;
	private StartAppAd startAppAd = new StartAppAd(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		StartAppSDK.init(this, "000000000", "000000000", true);
		setContentView(R.layout.activity_main);
		StartAppAd.showSplash(this, savedInstanceState);
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adlayout);
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		
		adLayout.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
		// ============= Shared preferences
		prefs = getSharedPreferences(Constant.SETTING_PREFERENCE,
				Context.MODE_PRIVATE);
		// ============= End Shared prefs
		lockLayout = (RelativeLayout) findViewById(R.id.lockLayout);
		imgLayout = (RelativeLayout) findViewById(R.id.imgLayout);
		timeLayout = (RelativeLayout) findViewById(R.id.timeLayout);
		dateLayout = (RelativeLayout) findViewById(R.id.dateLayout);
		moreAppLayout = (RelativeLayout) findViewById(R.id.moreAppLayout);
		helpLayout = (RelativeLayout) findViewById(R.id.helpLayout);
		counterAnim = (RelativeLayout) findViewById(R.id.counterAnim);
		shareLayout = (RelativeLayout) findViewById(R.id.shareLayout);
		timeColorBtn = (Button) findViewById(R.id.time_color);
		dateColorBtn = (Button) findViewById(R.id.date_color);
		lockerCheckBox = (ImageView) findViewById(R.id.lockerCheckBox);
		imgView = (ImageView) findViewById(R.id.imgView);
		lockCountTxt = (TextView) findViewById(R.id.default_valus);
		lockLayout.setOnClickListener(this);
		imgLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		dateLayout.setOnClickListener(this);
		counterAnim.setOnClickListener(this);
		moreAppLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);

		initialValue();
	}

	private void initialValue() {
		// These defaults (count 1, green, red, unchecked) mirror the ones LockScreenActivity uses,
		// so the screen reflects what the lock will do before anything is saved.
		lockCountTxt.setText("Counter Value is "
				+ prefs.getInt(Constant.SETTING_ANIMATION_COUNTER, 1));

		timeColorBtn.setBackgroundColor(prefs.getInt(
				Constant.SETTING_TIME_COLOR_KEY, Color.GREEN));
		dateColorBtn.setBackgroundColor(prefs.getInt(
				Constant.SETTING_DATE_COLOR_KEY2, Color.RED));
		if (prefs
				.getBoolean(Constant.SETTING_LOCKSCREEN_STATUS, false) == true) {
			lockerCheckBox.setBackgroundResource(R.drawable.check);
		} else {
			lockerCheckBox.setBackgroundResource(R.drawable.uncheck);
		}
		// ============== image in iconView ========
		String previouslyEncodedImage = prefs
				.getString(Constant.SETTING_IMAGE, null);
		
		counter1 = prefs.getInt(Constant.SETTING_ANIMATION_COUNTER, 1);

		if (previouslyEncodedImage != null) {
			// The placeholder background is cleared so that only the decoded picture shows.
			imgView.setBackgroundDrawable(null);
			byte[] b = Base64.decode(previouslyEncodedImage, Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
			imgView.setImageBitmap(bitmap);
		}
		// ============== End image in iconView ========
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.lockLayout:
			turnOnOffLockScreen();
			break;
		case R.id.counterAnim:
			scanValueDialog();
			break;
		case R.id.imgLayout:
			Intent libraryIntent = new Intent(Intent.ACTION_PICK);
			libraryIntent.setType("image/*");
			startActivityForResult(libraryIntent, LIBRARY_PIC_REQUEST);
			break;
		case R.id.timeLayout:
			// The picker opens at the fixed color 0xFF4488CC, not the stored one. A selected color
			// is painted on the button and committed at once.
			HSVColorPickerDialog cpd = new HSVColorPickerDialog(
					MainActivity.this, 0xFF4488CC,
					new OnColorSelectedListener() {
						@Override
						public void colorSelected(Integer color) {
							// created HSVColorPickerDialog with
							// HSVColorPickerDialog.OnColorSelectedListener as
							// parameter
							// if the user selects a color, the parameter
							// 'color' is filled with the selected color value
							timeColorBtn.setBackgroundColor(color);
							Editor editor = prefs.edit();
							editor.putInt(Constant.SETTING_TIME_COLOR_KEY,
									color);
							editor.commit();
						}
					});
			cpd.setTitle("Pick Time color");
			cpd.show();
			break;
		case R.id.dateLayout:
			// Same flow as the time color, stored under the date key.
			HSVColorPickerDialog cpd1 = new HSVColorPickerDialog(
					MainActivity.this, 0xFF4488CC,
					new OnColorSelectedListener() {
						@Override
						public void colorSelected(Integer color) {
							// created HSVColorPickerDialog with
							// HSVColorPickerDialog.OnColorSelectedListener as
							// parameter
							// if the user selects a color, the parameter
							// 'color' is filled with the selected color value
							dateColorBtn.setBackgroundColor(color);
							Editor editor = prefs.edit();
							editor.putInt(Constant.SETTING_DATE_COLOR_KEY2,
									color);
							editor.commit();
						}
					});
			cpd1.setTitle("Pick Date color");
			cpd1.show();
			break;
		case R.id.helpLayout:
			helpDialog();
			break;
		case R.id.moreAppLayout:
			// Opens the store's developer page in whatever app handles the view intent.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://play.google.com/store/apps/developer?id=Sample%20Studio")));
			break;
		case R.id.shareLayout:
			btnShareOnClick();
			break;
		}
	}

	/**
	 * Offers a plain-text share of the app's store link through a chooser, so the user picks the
	 * target app.
	 */
	private void btnShareOnClick() {
		String url = "https://play.google.com/store/apps/details?id=com.misalin.finger.print.screen.lock&hl=en";
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(
				Intent.EXTRA_TEXT,
				"Finger Print screen Lock App Available here..Play Link " + url);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"Finger Print screen Lock Free App");
		startActivity(Intent.createChooser(sendIntent, "Share this app via"));
	}

	private void scanValueDialog() {

		final CharSequence[] items = { "1", "2", "3", "4", "5", "6", "7", "8",
				"9" };
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setTitle("Pick an scan counter value");
		// Stored counts run from 1 to 9 and list indexes from 0 to 8, so a stored 3 checks index
		// 2.
		counter1 = prefs.getInt(Constant.SETTING_ANIMATION_COUNTER, 1) - 1;
		builder.setSingleChoiceItems(items, counter1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// Only the pending index changes here; nothing is saved until OK.
						counter1 = item;
					}
				});
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Editor editor = prefs.edit();
				// Parses the chosen label back to a number: index 4 gives "5" and stores 5. Cancel
				// leaves the stored value as it was, and the next opening reloads counter1 from
				// storage.
				editor.putInt(Constant.SETTING_ANIMATION_COUNTER,
						Integer.valueOf(items[counter1].toString()));
				editor.commit();
				lockCountTxt.setText("Counter Value is "
						+ items[counter1].toString());
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();

		alert.show();

	}

	/**
	 * Shows a custom-styled help dialog whose close icon cancels it.
	 */
	private void helpDialog() {
		final Dialog dialog = new Dialog(this, R.style.CustomStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.help_dialog);
		ImageView close = (ImageView) dialog.findViewById(R.id.close);
		TextView txt = (TextView) dialog.findViewById(R.id.txt);
		txt.setText("Select the scan counter digit and the line will scroll up-down against that scan counter digit. The lock will be open.");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	public void turnOnOffLockScreen() {
		// Decides from the stored flag, not from the checkbox image. It then flips the image,
		// starts or stops LockScreenService and commits the new flag synchronously.
		if (prefs.getBoolean(Constant.SETTING_LOCKSCREEN_STATUS, false) == false) {
			lockerCheckBox.setBackgroundResource(R.drawable.check);
			startService(new Intent(MainActivity.this, LockScreenService.class));
			Editor editor = prefs.edit();
			editor.putBoolean(Constant.SETTING_LOCKSCREEN_STATUS, true);
			editor.commit();
		} else {
			lockerCheckBox.setBackgroundResource(R.drawable.uncheck);
			stopService(new Intent(MainActivity.this, LockScreenService.class));
			Editor editor = prefs.edit();
			editor.putBoolean(Constant.SETTING_LOCKSCREEN_STATUS, false);
			editor.commit();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("MakeMachine", "resultCode: " + resultCode);
		// Only successful results are handled; a cancelled pick or crop leaves the current image
		// untouched.
		if (resultCode == RESULT_OK) {
			if (requestCode == PIC_CROP) {
				// get the returned data
				Bundle extras = data == null ? null : data.getExtras();
				// get the cropped bitmap
				Bitmap thePic = extras == null ? null : extras.getParcelable("data");
				// The crop app returns its bitmap in the "data" extra because performCrop requests
				// return-data. If no bitmap comes back, nothing changes.
				if (thePic == null)
					return;
				imgView.setBackgroundDrawable(null);
				imgView.setImageBitmap(thePic);
				// ========= for SharedPreferences=========
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				// Stored as PNG, then as Base64 text, so it fits in a string preference.
				// LockScreenActivity and initialValue reverse these steps.
				thePic.compress(CompressFormat.PNG, 100, byteArrayOutputStream);
				byte[] byteArray = byteArrayOutputStream.toByteArray();
				String encodedImage = Base64.encodeToString(byteArray,
						Base64.DEFAULT);
				Editor editor = prefs.edit();
				editor.putString(Constant.SETTING_IMAGE, encodedImage);
				editor.commit();
			} else if (requestCode == LIBRARY_PIC_REQUEST) {
				// The picked image's URI is kept in picUri for performCrop to use.
				picUri = data.getData();
				performCrop();
			}
		}
	}

	/**
	 * Asks the device's crop handler for a 200 by 200 image returned inline. If no activity
	 * handles the crop action, the exception is swallowed and the pick ends without saving
	 * anything.
	 */
	private void performCrop() {
		// call the standard crop action intent (the user device may not
		// support it)
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		// indicate image type and Uri
		cropIntent.setDataAndType(picUri, "image/*");
		// set crop properties
		cropIntent.putExtra("crop", "true");
		// indicate aspect of desired crop
		cropIntent.putExtra("aspectX", 0);
		cropIntent.putExtra("aspectY", 0);
		// indicate output X and Y
		cropIntent.putExtra("outputX", 200);
		cropIntent.putExtra("outputY", 200);
		// retrieve data on return
		cropIntent.putExtra("return-data", true);
		// start the activity - we handle returning in onActivityResult
		try {
			startActivityForResult(cropIntent, PIC_CROP);
		} catch (ActivityNotFoundException e) {
		}
	}
	
	 @Override
	    public void onBackPressed() {
	        // Each of these lifecycle hooks passes the event to the ad object before the
	        // framework's own handling.
	        startAppAd.onBackPressed();
	        super.onBackPressed();
	    }

	    @Override
	    public void onResume() {
	        startAppAd.onResume();
	        super.onResume();
	    }

	    @Override
	    public void onPause() {
	        startAppAd.onPause();
	        super.onPause();
	    }
}

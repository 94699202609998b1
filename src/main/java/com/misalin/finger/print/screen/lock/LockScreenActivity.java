/*
 * Full-screen lock screen that opens only after a press-and-hold pattern on a box, timed against a
 * repeating scanner-line animation. onCreate loads the layout, a banner ad and the shared
 * settings. initialValue then applies the stored colors, the target count and the unlock image,
 * and registers time, battery and call-state listeners, which onDestroy releases. Touches on the
 * box set checkStatus, and each end of the animation either continues the scan or judges it
 * against scannerAc. Back and key presses are swallowed, and losing the foreground to another app
 * relaunches the activity.
 */
package com.misalin.finger.print.screen.lock;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.misalin.finger.print.screen.lock.constant.Constant;
import com.misalin.finger.print.screen.lock.service.PowerChangeReceiver;
import com.misalin.finger.print.screen.lock.service.TimeAndDateSetter;
import com.misalin.finger.print.screen.lock.service.TimeChangeReceiver;

import java.util.List;

public class LockScreenActivity extends Activity {

	private TextView timeTxt, dateTxt, errorTextView;
	private TextView bateryTxt;
	private PowerChangeReceiver powerChangeReceiver;
	private TimeChangeReceiver timeChangeReceiver;
	private boolean isPowerReceiverRegistered, isTimeReceiverRegistered;
	private ImageView batteryImg, thumbImg, scannerLine, profileImg;
	/**
	 * True while a finger is down on the box; the animation listener reads it to decide whether
	 * the scan continues or is judged.
	 */
	public Boolean checkStatus = false;
	/**
	 * Scan total built across animation ends: 0.5 for each cycle that finishes with the finger
	 * down, then 1.0 for the cycle that finishes after release. It is reset to 0 after every
	 * judgment.
	 */
	public double counter = 0.0;
	/**
	 * Target total from settings, default 1. It is widened to double when compared with counter,
	 * so only whole-number totals can match.
	 */
	private int scannerAc = 0;
	private RelativeLayout relative;
	/**
	 * Image shown on success: the Base64 picture saved by the settings screen, or the bundled user
	 * drawable when none is stored.
	 */
	private Bitmap thumbBitmap;
	private SharedPreferences prefs;
	private Thread th = new Thread();
	private StateListener phoneStateListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_lock_screen);
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adlayout);
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adLayout.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
		// ========= Shared preferences ============
		prefs = getSharedPreferences(Constant.SETTING_PREFERENCE,
				Context.MODE_PRIVATE);
		// ============ End shared prefs ===========
		timeTxt = (TextView) findViewById(R.id.timeTxt);
		dateTxt = (TextView) findViewById(R.id.dateTxt);
		bateryTxt = (TextView) findViewById(R.id.bateryTxt);
		batteryImg = (ImageView) findViewById(R.id.batteryImg);
		thumbImg = (ImageView) findViewById(R.id.thumbImg);

		scannerLine = (ImageView) findViewById(R.id.scannerLine);

		profileImg = (ImageView) findViewById(R.id.profileImg);
		
		errorTextView = (TextView)findViewById(R.id.errorTextView);
		errorTextView.setTextColor(Color.RED);

		relative = (RelativeLayout) findViewById(R.id.box);

		initialValue();

		final Animation anim1 = AnimationUtils.loadAnimation(this,
				R.anim.move_anim);

		anim1.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Holding through k cycle ends and releasing during the next gives counter 0.5k +
				// 1. For scannerAc 1, releasing within the first cycle gives 1.0 and unlocks. For
				// scannerAc 3, the finger must stay down through four ends (2.0) and lift before
				// the fifth, giving 3.0. Any other total shows the denial text.
				if (checkStatus == true) {
					// Restarting here keeps the line sweeping for as long as the finger stays
					// down.
					scannerLine.startAnimation(anim1);
					counter=counter+0.5;
				} else {

					counter=counter+1.0;
					if(scannerAc==counter) {
						try {
							closeLockScreen();
						} catch (Exception e) {
							Toast.makeText(getApplicationContext(), "Exception Catched: "+e, Toast.LENGTH_LONG).show();
						}
					} else {
						errorTextView.setText("Access Denied..");
					}
					// Reset whatever the outcome, so each release starts a fresh attempt.
					counter=0;
				}
			}
		});

		// Returning true consumes the press, so the box also receives the later ACTION_UP. Each
		// new press clears the old error text.
		relative.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View layout, MotionEvent event) {
				relative.bringToFront();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					errorTextView.setText("");
					checkStatus = true;
					// startAnimation restarts the sweep from the beginning if it was still
					// running.
					scannerLine.startAnimation(anim1);
					break;
				case MotionEvent.ACTION_UP:
					checkStatus = false;
					break;
				}
				return true;
			}
		});
	}

	/**
	 * Swaps the scanner box for the unlock image, then finishes after 1000 ms posted on the main
	 * thread's looper, so the image stays visible for a second.
	 */
	public void closeLockScreen() throws InterruptedException {
		relative.setVisibility(View.GONE);
		profileImg.setVisibility(View.VISIBLE);
		profileImg.setImageBitmap(thumbBitmap);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				finish();
			}
		}, 1000);
	}

	private void initialValue() {

		// Both typefaces load the same asset; time and date differ only in size and color.
		Typeface fontFace = Typeface.createFromAsset(getAssets(),
				"fonts/abc.ttf");
		Typeface dateFontFace = Typeface.createFromAsset(getAssets(),
				"fonts/abc.ttf");

		timeTxt.setTypeface(fontFace);
		timeTxt.setTextSize(85f);

		dateTxt.setTypeface(dateFontFace);
		dateTxt.setTextSize(30f);

		// ============== Setting values from shared prefs =======
		timeTxt.setTextColor(prefs.getInt(Constant.SETTING_TIME_COLOR_KEY,
				Color.GREEN));
		dateTxt.setTextColor(prefs.getInt(Constant.SETTING_DATE_COLOR_KEY2,
				Color.RED));
		scannerAc = prefs.getInt(Constant.SETTING_ANIMATION_COUNTER,
				1);
		String previouslyEncodedImage = prefs
				.getString(Constant.SETTING_IMAGE, null);

		// Decoding reverses the PNG-then-Base64 encoding written by MainActivity.onActivityResult.
		if (previouslyEncodedImage != null) {
			byte[] b = Base64.decode(previouslyEncodedImage, Base64.DEFAULT);
			thumbBitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			thumbBitmap = BitmapFactory
					.decodeResource(getResources(), R.drawable.user);
		}
		// ============= End Shared preferences=====================

		// ============== Update timeTxt and Dat using BroadcastReceiver
		IntentFilter timeFilter = new IntentFilter();
		// The time tick arrives once a minute and must be registered at runtime, as done here.
		timeFilter.addAction(Intent.ACTION_TIME_TICK);
		timeChangeReceiver = new TimeChangeReceiver(timeTxt, dateTxt);
		registerReceiver(timeChangeReceiver, timeFilter);
		// Because the tick only fires on minute changes, the TimeAndDateSetter call below fills
		// the text at once instead of leaving it blank for up to a minute.
		isTimeReceiverRegistered = true;
		// ================ End Update timeTxt and Dat using BroadcastReceiver
		new TimeAndDateSetter(timeTxt, dateTxt).setTimeAndDate();
		// ================ Register BroadcastReceiver for power change event
		IntentFilter filter = new IntentFilter();
		// Battery change is a sticky broadcast, so registering delivers the current level
		// immediately.
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		powerChangeReceiver = new PowerChangeReceiver(bateryTxt, batteryImg);
		registerReceiver(powerChangeReceiver, filter);
		isPowerReceiverRegistered = true;
		// ================ End Register BroadcastReceiver for power change
		// event
		try {
			// Any failure while setting up the call listener is caught and ignored, and the lock
			// screen runs without it.
			phoneStateListener = new StateListener();
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_CALL_STATE);
		} catch (Exception e) {
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flags are set once in initialValue and keep onDestroy from unregistering a receiver
		// that was never registered.
		if (isTimeReceiverRegistered)
			unregisterReceiver(timeChangeReceiver);
		if (isPowerReceiverRegistered)
			unregisterReceiver(powerChangeReceiver);
		if (phoneStateListener != null)
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(
					phoneStateListener, PhoneStateListener.LISTEN_NONE);
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onPause() {
		super.onPause();

		// When another app's task is on top, this instance finishes and a fresh one starts in a
		// new task, which brings the lock screen back.
		if (isApplicationSentToBackground(this)) {
			finish();
			Intent in=new Intent(this,LockScreenActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(in);
		}
	}

	/**
	 * Looks only at the single topmost task and compares its base activity's package with this
	 * app's package. An empty list or any exception yields false.
	 */
	public boolean isApplicationSentToBackground(final Context context) {
		try {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (!tasks.isEmpty()) {
				ComponentName topActivity = tasks.get(0).baseActivity;
				if (!topActivity.getPackageName().equals(
						context.getPackageName())) {
					return true;
				}
			}
		} catch (Exception e) {
			e.toString();
		}
		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both branches return true, so every key event delivered here is consumed and gets no
		// default handling.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_POWER:
			return true;
		default:
			return true;
		}
	}

	/**
	 * Finishes the lock screen when the call state turns off-hook, that is, when a call is
	 * answered or dialed. Ringing and idle states are ignored.
	 */
	class StateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);

			switch (state) {
			case TelephonyManager.CALL_STATE_OFFHOOK:
				System.out.println("call Activity off hook");
				finish();

				break;

			default:
				break;
			}
		}
	};
}

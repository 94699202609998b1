/*
 * Tests the settings activity. Each test starts a fresh activity, acts through clicks on its rows
 * and on the dialogs those clicks open, and flushes the main looper. It then checks the views, the
 * stored preferences, and the intents or services that were started. The preferences are opened
 * under the same file name the app uses, so a test can store values before start() and read back
 * what the activity saved.
 */
package com.misalin.finger.print.screen.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.misalin.finger.print.screen.lock.constant.Constant;
import com.misalin.finger.print.screen.lock.service.LockScreenService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences(Constant.SETTING_PREFERENCE, Context.MODE_PRIVATE);

	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * performClick runs the row's listener at once. Idling the main looper afterwards runs
	 * anything that listener posted.
	 */
	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int color(Activity activity, int id) {
		// This throws ClassCastException if the view's background is not a plain ColorDrawable.
		return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
	}

	private static int backgroundResource(Activity activity, int id) {
		// Check and uncheck are told apart by the drawable resource id the background was loaded
		// from.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void opensWithTheSavedSettings() {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank 5 by 4 PNG is Base64-encoded into the image key. The width of 5 asserted below
		// shows the activity decoded its picture from this preference.
		Bitmap.createBitmap(5, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		prefs.edit().putInt(Constant.SETTING_ANIMATION_COUNTER, 3)
				.putInt(Constant.SETTING_TIME_COLOR_KEY, Color.BLUE)
				.putBoolean(Constant.SETTING_LOCKSCREEN_STATUS, true)
				.putString(Constant.SETTING_IMAGE, Base64.encodeToString(png.toByteArray(), Base64.DEFAULT))
				.commit();
		MainActivity activity = start();
		assertEquals("Counter Value is 3", text(activity, R.id.default_valus));
		assertEquals(Color.BLUE, color(activity, R.id.time_color));
		assertEquals(Color.RED, color(activity, R.id.date_color));
		assertEquals(R.drawable.check, backgroundResource(activity, R.id.lockerCheckBox));
		ImageView imgView = activity.findViewById(R.id.imgView);
		assertEquals(5, ((BitmapDrawable) imgView.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void lockRowStartsAndStopsTheLockService() {
		MainActivity activity = start();
		ShadowApplication app = shadowOf(activity.getApplication());
		assertEquals(R.drawable.uncheck, backgroundResource(activity, R.id.lockerCheckBox));
		click(activity, R.id.lockLayout);
		assertTrue(prefs.getBoolean(Constant.SETTING_LOCKSCREEN_STATUS, false));
		assertEquals(R.drawable.check, backgroundResource(activity, R.id.lockerCheckBox));
		assertEquals(LockScreenService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		click(activity, R.id.lockLayout);
		assertFalse(prefs.getBoolean(Constant.SETTING_LOCKSCREEN_STATUS, true));
		assertEquals(R.drawable.uncheck, backgroundResource(activity, R.id.lockerCheckBox));
		assertEquals(LockScreenService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void scanCounterDialogSavesOnOkOnly() {
		MainActivity activity = start();
		click(activity, R.id.counterAnim);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// clickOnItem(4) picks the fifth entry, and the assertions expect counter 5, so the
		// entries run from 1 upward.
		shadowOf(dialog).clickOnItem(4);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, prefs.getInt(Constant.SETTING_ANIMATION_COUNTER, 1));
		assertEquals("Counter Value is 5", text(activity, R.id.default_valus));

		click(activity, R.id.counterAnim);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// On reopening, the list marks the stored counter: 5 is checked at position 4.
		assertEquals(4, dialog.getListView().getCheckedItemPosition());
		shadowOf(dialog).clickOnItem(1);
		// Choosing entry 1 and then pressing Cancel must leave both the stored counter and the
		// text at 5.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, prefs.getInt(Constant.SETTING_ANIMATION_COUNTER, 1));
		assertEquals("Counter Value is 5", text(activity, R.id.default_valus));
	}

	@Test
	public void pictureIsPickedCroppedShownAndSaved() {
		MainActivity activity = start();
		ShadowActivity shadow = shadowOf(activity);
		click(activity, R.id.imgLayout);
		Intent pick = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		// A pick result is expected to lead straight on to a crop request for the same picture.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		Intent crop = shadow.getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picture, crop.getData());

		// A cancelled crop must leave the image key unset.
		shadow.receiveResult(crop, Activity.RESULT_CANCELED, null);
		assertNull(prefs.getString(Constant.SETTING_IMAGE, null));

		Bitmap cropped = Bitmap.createBitmap(6, 3, Bitmap.Config.ARGB_8888);
		// The bitmap in the "data" extra is expected to be shown as the same object, and stored as
		// Base64 PNG that decodes back to width 6.
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		ImageView imgView = activity.findViewById(R.id.imgView);
		assertSame(cropped, ((BitmapDrawable) imgView.getDrawable()).getBitmap());
		String image = prefs.getString(Constant.SETTING_IMAGE, null);
		byte[] saved = Base64.decode(image, Base64.DEFAULT);
		assertEquals(6, BitmapFactory.decodeByteArray(saved, 0, saved.length).getWidth());

		// A crop result without a "data" extra must leave the stored picture string unchanged.
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertEquals(image, prefs.getString(Constant.SETTING_IMAGE, null));
		// With checkActivities(true), Robolectric only starts intents that resolve to an activity.
		// No crop activity resolves here, so a new pick result is expected to start nothing, and
		// the test expects no crash.
		shadowOf(activity.getApplication()).checkActivities(true);
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		assertNull(shadow.getNextStartedActivity());
	}

	private static void pickColour(Activity activity, int row, int hue, int button) {
		click(activity, row);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		List<SeekBar> bars = new ArrayList<>();
		collectSeekBars(dialog.getWindow().getDecorView(), bars);
		// With saturation and value at 100, hue 240 gives pure blue, 120 pure green and 60 yellow.
		// setProgress reaches the dialog's listener even though fromUser is false, and that
		// listener does not check it.
		bars.get(0).setProgress(hue);
		bars.get(1).setProgress(100);
		bars.get(2).setProgress(100);
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void collectSeekBars(View view, List<SeekBar> bars) {
		// The search goes depth-first in child order, so the bars come back in the order the
		// dialog added them: hue, saturation, value.
		if (view instanceof SeekBar)
			bars.add((SeekBar) view);
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectSeekBars(((ViewGroup) view).getChildAt(i), bars);
	}

	@Test
	public void colourRowsSaveTheColourPickedOnOkOnly() {
		MainActivity activity = start();
		pickColour(activity, R.id.timeLayout, 240, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Color.BLUE, color(activity, R.id.time_color));
		assertEquals(Color.BLUE, prefs.getInt(Constant.SETTING_TIME_COLOR_KEY, 0));
		pickColour(activity, R.id.dateLayout, 120, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Color.GREEN, color(activity, R.id.date_color));
		assertEquals(Color.GREEN, prefs.getInt(Constant.SETTING_DATE_COLOR_KEY2, 0));

		// A yellow pick closed with Cancel must leave both the swatch and the stored time colour
		// blue.
		pickColour(activity, R.id.timeLayout, 60, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Color.BLUE, color(activity, R.id.time_color));
		assertEquals(Color.BLUE, prefs.getInt(Constant.SETTING_TIME_COLOR_KEY, 0));
	}

	@Test
	public void helpDialogShowsItsTextAndCloses() {
		MainActivity activity = start();
		click(activity, R.id.helpLayout);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The help dialog is found by its text view and close button ids, and closing it must hide
		// the dialog.
		assertTrue(((TextView) dialog.findViewById(R.id.txt)).getText().toString()
				.startsWith("Select the scan counter digit"));
		dialog.findViewById(R.id.close).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void moreAppsOpensTheStore() {
		MainActivity activity = start();
		click(activity, R.id.moreAppLayout);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString().startsWith("https://play.google.com/store/apps/developer"));
	}

	@Test
	public void shareOffersAChooserAroundTheSendIntent() {
		MainActivity activity = start();
		click(activity, R.id.shareLayout);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real share intent in EXTRA_INTENT. That inner intent carries the
		// plain-text message with the app's store id.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.misalin.finger.print.screen.lock"));
	}
}

/*
 * Tests the lock screen activity and the service that launches it, driving them only through
 * preferences, broadcasts, touches and the main looper. With real draw traversals on and the
 * choreographer paused, the main clock is advanced in 15 ms steps, so the scan animation moves
 * with simulated time. Each test goes through start(), which writes the scan counter before the
 * activity is created.
 */
package com.misalin.finger.print.screen.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.misalin.finger.print.screen.lock.constant.Constant;
import com.misalin.finger.print.screen.lock.service.LockScreenService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenActivityTest {

	// one scan: the line moves down the box and back, 2 x 1000 ms, and a few frames
	private static final long SCAN = 2300;

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences(
			Constant.SETTING_PREFERENCE, Context.MODE_PRIVATE);

	@Before
	public void drawFramesAsTheClockMoves() {
		// Together these make frame callbacks wait for the looper clock, which idle() advances,
		// instead of the scan animation ending at once.
		ShadowView.setUseRealDrawTraversals(true);
		ShadowChoreographer.setPaused(true);
	}

	private LockScreenActivity start(int scanCounter) {
		// commit() writes synchronously, so the counter is stored before the activity reads it
		// during setup.
		prefs.edit().putInt(Constant.SETTING_ANIMATION_COUNTER, scanCounter).commit();
		return Robolectric.buildActivity(LockScreenActivity.class,
				new Intent(app, LockScreenActivity.class)).setup().get();
	}

	private static void idle(long millis) {
		// The loop runs from 0 to millis inclusive in 15 ms steps. idle(0) still advances one
		// step, and idle(2300) runs 154 steps, 2310 ms in all.
		for (long time = 0; time <= millis; time += 15)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15));
	}

	// a finger on the box, held through heldScans scans, then lifted and the last scan run out
	private static void scan(LockScreenActivity activity, int heldScans) {
		View box = activity.findViewById(R.id.box);
		// Down and up land on the same point. With heldScans 0 the finger is lifted at once, and
		// only the final idle(SCAN) lets the running scan finish.
		box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		idle(heldScans * SCAN);
		box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		idle(SCAN);
	}

	private static String text(LockScreenActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTimeAndDateInTheSavedColoursAndRenewsThemEachMinute() {
		prefs.edit().putInt(Constant.SETTING_TIME_COLOR_KEY, Color.BLUE).commit();
		LockScreenActivity activity = start(1);
		TextView timeTxt = activity.findViewById(R.id.timeTxt);
		TextView dateTxt = activity.findViewById(R.id.dateTxt);
		assertTrue(timeTxt.getText().toString().matches("\\d\\d:\\d\\d"));
		assertTrue(dateTxt.getText().toString().matches("\\w{3}, \\d{1,2} \\w{3} \\d{4}"));
		assertEquals(Color.BLUE, timeTxt.getCurrentTextColor());
		// No date colour is stored in this test, so red is the colour expected when that key is
		// absent.
		assertEquals(Color.RED, dateTxt.getCurrentTextColor());

		// The views are cleared first, so the assertions prove the tick broadcast rewrote them
		// even if the minute has not changed.
		timeTxt.setText("");
		dateTxt.setText("");
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		// Even idle(0) advances the clock by one 15 ms step, which lets the sent broadcast be
		// delivered.
		idle(0);
		assertTrue(timeTxt.getText().toString().matches("\\d\\d:\\d\\d"));
		assertTrue(dateTxt.getText().toString().matches("\\w{3}, \\d{1,2} \\w{3} \\d{4}"));
	}

	@Test
	public void showsTheBatteryLevelInTextAndImage() {
		LockScreenActivity activity = start(1);
		// A level of 30 on a scale of 200 is 15 percent, and the image level expected below is 15
		// * 100 = 1500.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 30)
				.putExtra(BatteryManager.EXTRA_SCALE, 200));
		idle(0);
		assertEquals("15%", text(activity, R.id.bateryTxt));
		ImageView batteryImg = activity.findViewById(R.id.batteryImg);
		assertEquals(1500, batteryImg.getDrawable().getLevel());
	}

	@Test
	public void shortScanOpensWithCounterOne() {
		LockScreenActivity activity = start(1);
		scan(activity, 0);
		assertEquals(View.GONE, activity.findViewById(R.id.box).getVisibility());
		ImageView profileImg = activity.findViewById(R.id.profileImg);
		assertEquals(View.VISIBLE, profileImg.getVisibility());
		assertTrue(profileImg.getDrawable() instanceof BitmapDrawable);
		// The activity stays open right after a successful scan and is expected to finish within
		// the next 1000 ms.
		assertFalse(activity.isFinishing());
		idle(1000);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void counterTwoDeniesAShortScanAndOpensAfterTwoHeldScans() {
		LockScreenActivity activity = start(2);
		// With counter 2, a scan released at once is denied and the box stays. Holding the finger
		// through two full scans passes and clears the error text.
		scan(activity, 0);
		assertEquals("Access Denied..", text(activity, R.id.errorTextView));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.box).getVisibility());

		scan(activity, 2);
		assertEquals("", text(activity, R.id.errorTextView));
		assertEquals(View.GONE, activity.findViewById(R.id.box).getVisibility());
		idle(1000);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backAndKeysDoNothingAndAnAnsweredCallClosesIt() {
		LockScreenActivity activity = start(1);
		// Back and volume keys are expected to be swallowed without closing the activity. Only the
		// off-hook call state below finishes it.
		activity.onBackPressed();
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertFalse(activity.isFinishing());
		// The shadow telephony manager reports the new call state to its listeners, and the
		// activity is expected to finish in response.
		shadowOf(app.getSystemService(TelephonyManager.class))
				.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void comesBackWhenSentToTheBackground() {
		// A single running task whose base activity is a launcher makes the home screen look like
		// the front task. When the activity then pauses, it is expected to finish and start itself
		// again.
		ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
		home.baseActivity = new ComponentName("com.android.launcher", "Home");
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(home));
		LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class)
				.setup().pause().get();
		assertTrue(activity.isFinishing());
		Intent again = shadowOf(app).getNextStartedActivity();
		assertEquals(LockScreenActivity.class.getName(), again.getComponent().getClassName());
	}

	@Test
	public void lockServiceBringsUpTheLockScreenWhenTheScreenGoesOff() {
		// create() runs onCreate, which registers the screen-off receiver.
		ServiceController<LockScreenService> service = Robolectric
				.buildService(LockScreenService.class).create();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(0);
		Intent lock = shadowOf(app).getNextStartedActivity();
		assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
		assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// After destroy() unregisters the receiver, a second screen-off starts nothing, so the
		// started-activity queue stays empty.
		service.destroy();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(0);
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}

/*
 * Keeps a screen-off receiver registered for as long as the service lives, and starts the
 * lock-screen activity each time the screen goes off. Registration happens in onCreate and is
 * undone in onDestroy, so stopping the service ends the relaunching.
 */
package com.misalin.finger.print.screen.lock.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.misalin.finger.print.screen.lock.LockScreenActivity;

public class LockScreenService extends Service {

	private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent in = new Intent(context, LockScreenActivity.class);
			// Starting an activity from a context that is not an activity needs
			// FLAG_ACTIVITY_NEW_TASK.
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(in);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Screen-off broadcasts reach only receivers registered at run time, which is why this
		// receiver is tied to the service rather than declared statically.
		registerReceiver(screenOffReceiver, new IntentFilter(
				Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(screenOffReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses binding, so the service can only be started and stopped.
		return null;
	}
}

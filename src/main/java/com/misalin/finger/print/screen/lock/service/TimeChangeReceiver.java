/*
 * Refreshes the time and date views through a TimeAndDateSetter on every broadcast it gets, and
 * ignores the intent's content. Which broadcasts arrive depends on the filter it is registered
 * with.
 */
package com.misalin.finger.print.screen.lock.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

public class TimeChangeReceiver extends BroadcastReceiver {

	private TimeAndDateSetter timeAndDateSetter;

	public TimeChangeReceiver(TextView timeTxt, TextView dateTxt) {
		timeAndDateSetter = new TimeAndDateSetter(timeTxt, dateTxt);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		timeAndDateSetter.setTimeAndDate();
	}
}

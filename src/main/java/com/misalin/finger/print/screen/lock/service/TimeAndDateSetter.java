/*
 * Writes the current time as 24-hour HH:mm into one text view, and the weekday, day, month and
 * year into the other. Both are taken from the same Date, so they always agree.
 */
package com.misalin.finger.print.screen.lock.service;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeAndDateSetter {

	private TextView timeTxt, dateTxt;

	public TimeAndDateSetter(TextView timeTxt, TextView dateTxt) {
		this.timeTxt = timeTxt;
		this.dateTxt = dateTxt;
	}

	public void setTimeAndDate() {
		Date now = new Date();
		// SimpleDateFormat uses the default locale and time zone, so the day and month names
		// follow the device settings.
		timeTxt.setText(new SimpleDateFormat("HH:mm").format(now));
		dateTxt.setText(new SimpleDateFormat("EEE, d MMM yyyy").format(now));
	}
}

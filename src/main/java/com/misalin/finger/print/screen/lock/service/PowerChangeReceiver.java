/*
 * Turns a battery-changed broadcast into a whole percentage and shows it twice: as text, and as
 * the fill level of an image. Both views are given to the constructor.
 */
package com.misalin.finger.print.screen.lock.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.ImageView;
import android.widget.TextView;

public class PowerChangeReceiver extends BroadcastReceiver {

	private TextView bateryTxt;
	private ImageView batteryImg;

	public PowerChangeReceiver(TextView bateryTxt, ImageView batteryImg) {
		this.bateryTxt = bateryTxt;
		this.batteryImg = batteryImg;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// The level is scaled to 0..100 with integer division. A level of 30 on a scale of 200
		// gives 3000 / 200 = 15, which shows as "15%" and sets the image level to 1500.
		int percent = level * 100 / scale;
		bateryTxt.setText(percent + "%");
		// the battery image is a clip drawable: its level (0..10000) is the part filled
		batteryImg.setImageLevel(percent * 100);
	}
}

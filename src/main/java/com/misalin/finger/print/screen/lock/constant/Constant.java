/*
 * Names the shared-preferences file and the keys under which the settings store the clock and date
 * colours, the scan counter, the picture and whether the lock is on.
 */
package com.misalin.finger.print.screen.lock.constant;

public class Constant {
	public static final String SETTING_PREFERENCE = "setting_preference";
	public static final String SETTING_TIME_COLOR_KEY = "time_color";
	public static final String SETTING_DATE_COLOR_KEY2 = "date_color";
	public static final String SETTING_ANIMATION_COUNTER = "animation_counter";
	public static final String SETTING_IMAGE = "image";
	public static final String SETTING_LOCKSCREEN_STATUS = "lockscreen_status";
}

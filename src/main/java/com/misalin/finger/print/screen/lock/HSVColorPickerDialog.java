/*
 * Builds an alert dialog with a colour preview strip and three seek bars, one for each HSV
 * component, all starting from the colour passed in. Each bar writes its scaled progress into the
 * shared hsv array and repaints the preview, so the array always holds the colour on show. OK
 * hands that colour to the listener, and Cancel only closes the dialog.
 */
package com.misalin.finger.print.screen.lock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class HSVColorPickerDialog extends AlertDialog {

	public interface OnColorSelectedListener {
		void colorSelected(Integer color);
	}

	// hue in degrees, saturation and value in hundredths
	private static final String[] NAMES = { "Hue", "Saturation", "Value" };
	/**
	 * These multiply each hsv component into seek bar progress. Hue stays in 0..360, while
	 * saturation and value go from 0..1 to 0..100, so a saturation of 0.5 shows as progress 50.
	 */
	private static final float[] SCALES = { 1f, 100f, 100f };
	private final float[] hsv = new float[3];
	private final View preview;

	public HSVColorPickerDialog(Context context, int initialColor,
			final OnColorSelectedListener listener) {
		super(context);
		Color.colorToHSV(initialColor, hsv);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		preview = new View(context);
		preview.setBackgroundColor(Color.HSVToColor(hsv));
		layout.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, 120);
		for (int i = 0; i < 3; i++) {
			final int index = i;
			TextView label = new TextView(context);
			label.setText(NAMES[i]);
			layout.addView(label);
			SeekBar bar = new SeekBar(context);
			bar.setMax(index == 0 ? 360 : 100);
			// The start progress is set before the listener is attached, so this rounded value
			// (0.333 gives 33) does not overwrite the exact component held in hsv.
			bar.setProgress(Math.round(hsv[index] * SCALES[index]));
			bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Dividing by the same scale undoes the step at setProgress. Progress 240 on
					// the hue bar gives 240 degrees, and progress 100 on saturation gives 1.0.
					hsv[index] = progress / SCALES[index];
					preview.setBackgroundColor(Color.HSVToColor(hsv));
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			layout.addView(bar);
		}
		setView(layout);
		setButton(BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The array is read when OK is clicked, so the listener gets the last colour any
				// bar produced, not the initial one.
				listener.colorSelected(Color.HSVToColor(hsv));
			}
		});
		// With a null listener this button only dismisses the dialog, and the colour listener is
		// never called.
		setButton(BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener) null);
	}
}

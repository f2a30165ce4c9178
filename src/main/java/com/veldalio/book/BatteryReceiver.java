/*
 * Turns battery broadcasts into a percentage and sets it as the progress of the battery view held
 * by the given Text.
 */
package com.veldalio.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Shows the battery level from ACTION_BATTERY_CHANGED on the reader's battery view.
 */
class BatteryReceiver extends BroadcastReceiver {
	final Text text;

	BatteryReceiver(Text text) {
		this.text = text;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		if (scale > 0) {
			// For example, level 45 of scale 50 gives 90. The integer division rounds down, and a
			// scale of 0 or less is skipped, so nothing is divided by zero.
			text.batteryView.setProgress(level * 100 / scale);
		}
	}
}

package com.veldalio.common;

import android.content.Context;

import com.veldalio.util.SettingsStore;
import com.veldalio.util.ToastUtil;

/**
 * Usage figures kept on the device in the "app_stats" store and written to the log.
 */
public class AppStats {
	/**
	 * startTracking logs this value but never sets it.
	 */
	public static long startTime = 0;
	public static long duration = 0;
	public static long readTime = 0;

	public static void startTracking(Context context) {
		SettingsStore stats = new SettingsStore(context, "app_stats");
		// Each call adds one launch to the stored count; the first launch stores 1.
		stats.put("launches", stats.get("launches", 0) + 1);
		ToastUtil.log(AppStats.class, "launch at " + startTime);
	}

	/**
	 * Adds the session duration to the total usage time.
	 */
	public static void reportUsage(Context context) {
		SettingsStore stats = new SettingsStore(context, "app_stats");
		// The current duration is added as it stands, so every call adds it again.
		stats.put("usagetime", stats.get("usagetime", 0L) + duration);
		ToastUtil.log(AppStats.class, "usage " + duration + " ms");
	}

	/**
	 * Adds the read time to the total read time.
	 */
	public static void report(Context context) {
		SettingsStore stats = new SettingsStore(context, "app_stats");
		// The current readTime is added as it stands, so every call adds it again.
		stats.put("readtime", stats.get("readtime", 0L) + readTime);
		ToastUtil.log(AppStats.class, "read " + readTime + " ms");
	}
}

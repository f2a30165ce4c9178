/*
 * Small helpers for the reader screens: they format a percent and the current time, ask the
 * launcher for a home-screen shortcut, insert a browser bookmark and set an activity's
 * orientation. addShortcut and addUriShortcut only build the intent that the shortcut will fire.
 * Both then share installShortcut, which wraps that intent with a name and an icon in a launcher
 * broadcast.
 */
package com.veldalio.common;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import com.veldalio.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ShortcutHelper {
	/**
	 * The broadcast action that launchers accepting shortcut installs listen for.
	 */
	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	/**
	 * 45.678f gives "45.7%".
	 */
	public static String formatPercent(float percent) {
		// %.1f rounds to one decimal and %% prints a literal percent sign; Locale.US keeps the
		// decimal separator a dot.
		return String.format(Locale.US, "%.1f%%", percent);
	}

	public static String getTime() {
		return new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
	}

	public static String getDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
	}

	/**
	 * Asks the launcher for a home-screen shortcut that starts the given activity.
	 */
	public static void addShortcut(Activity activity, Class target, int iconRes, int nameRes) {
		// ACTION_MAIN with CATEGORY_LAUNCHER makes the shortcut start the target as the app list
		// would.
		Intent launch = new Intent(Intent.ACTION_MAIN).setClass(activity, target)
				.addCategory(Intent.CATEGORY_LAUNCHER);
		installShortcut(activity, launch, iconRes, nameRes);
	}

	/**
	 * A home-screen shortcut that opens the uri.
	 */
	public static void addUriShortcut(Context context, int iconRes, int nameRes, Uri uri) {
		installShortcut(context, new Intent(Intent.ACTION_VIEW, uri), iconRes, nameRes);
	}

	private static void installShortcut(Context context, Intent target, int iconRes, int nameRes) {
		// The icon is passed as a resource reference in this app's package, not as a bitmap.
		Parcelable icon = Intent.ShortcutIconResource.fromContext(context, iconRes);
		// The duplicate extra set to false asks the launcher not to add a second shortcut with the
		// same name. The broadcast reports no result back to the caller.
		Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT)
				.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(nameRes))
				.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon)
				.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target)
				.putExtra("duplicate", false);
		context.sendBroadcast(shortcut);
	}

	/**
	 * Adds a bookmark to the browser's bookmark store; a device without that store only logs.
	 */
	public static void addBookmark(Context context, String title, String url) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("url", url);
		values.put("bookmark", 1);
		try {
			// Any exception from the insert, including a SecurityException when the permission is
			// absent, is caught and only logged, so the caller gets no failure signal.
			context.getContentResolver().insert(Uri.parse("content://browser/bookmarks"), values);
		} catch (Exception e) {
			ToastUtil.log(ShortcutHelper.class, "add bookmark failed: " + e);
		}
	}

	public static void setScreenOrientation(Activity activity, int orientation) {
		activity.setRequestedOrientation(orientation);
	}
}

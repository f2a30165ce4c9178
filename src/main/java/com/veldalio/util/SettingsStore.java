/*
 * A thin typed wrapper around one private SharedPreferences file. get and put are overloaded by
 * the type of the default or the value, and getInt, getBoolean, putInt and putBoolean only forward
 * to them. Each put opens its own editor and commits at once, so every call is a separate
 * synchronous write. saveSettings copies a ShowSetting into two of these stores.
 */
package com.veldalio.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.veldalio.book.model.ShowSetting;

/**
 * One SharedPreferences file, named by the caller ("show_setting", "read_setting", ...).
 */
public class SettingsStore {
	private SharedPreferences prefs;

	public SettingsStore(Context context, String name) {
		// MODE_PRIVATE keeps the file private to this app. Stores opened with the same name read
		// and write the same preferences.
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Writes the parsed 1/settings.xml into "show_setting"; the read mode is the reader's first
	 * theme, so it goes to "read_setting".
	 */
	public static void saveSettings(Context context, ShowSetting setting) {
		SettingsStore show = new SettingsStore(context, "show_setting");
		show.put("showinfo", setting.isShowInfo());
		show.put("infotype", setting.getInfoType());
		show.put("showcontent", setting.isShowContent());
		show.put("contenttype", setting.getContentType());
		show.put("doubleicon", setting.isDoubleIcon());
		show.put("showcommend", setting.isShowCommend());
		show.put("showbanner", setting.isShowBanner());
		show.put("showbannertime", setting.getShowBannerTime());
		new SettingsStore(context, "read_setting").put("readmode", setting.getReadMode());
	}

	/**
	 * The overload is chosen by the type of defValue: get(k, 0) reads an int and get(k, 0L) reads
	 * a long. Reading a key stored as another type throws ClassCastException.
	 */
	public int get(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public long get(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	public float get(String key, float defValue) {
		return prefs.getFloat(key, defValue);
	}

	public boolean get(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return get(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return get(key, defValue);
	}

	public void put(String key, int value) {
		// commit blocks until the value is written, and its boolean result is dropped.
		prefs.edit().putInt(key, value).commit();
	}

	public void put(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}

	public void put(String key, float value) {
		prefs.edit().putFloat(key, value).commit();
	}

	public void put(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public void putInt(String key, int value) {
		put(key, value);
	}

	public void putBoolean(String key, boolean value) {
		put(key, value);
	}
}

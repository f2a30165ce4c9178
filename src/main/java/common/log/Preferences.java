/*
 * Wraps a private SharedPreferences file for saving and reading long and boolean values.
 */
package common.log;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
	private SharedPreferences prefs;

	public Preferences(Context context, String name) {
		// The file name is the given name with a prefix, so name "a" opens "my_pref_a".
		prefs = context.getSharedPreferences("my_pref_" + name,
				Context.MODE_PRIVATE);
	}

	public void saveLong(String name, long value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(name, value);
		// commit writes to disk synchronously on the calling thread, and each save uses its own
		// editor.
		editor.commit();
	}

	public void saveBoolean(String name, boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(name, value);
		editor.commit();
	}

	public long getLong(String name, long defaultValue) {
		// Both getters return defaultValue when the key is absent.
		return prefs.getLong(name, defaultValue);
	}

	public boolean getBoolean(String name, boolean defaultValue) {
		return prefs.getBoolean(name, defaultValue);
	}
}

package common.env;

import android.os.Environment;

/**
 * The ad SDK's folder on external storage.
 */
public class Storage {
	/**
	 * Computed once when the class loads. The trailing slash lets names be appended directly.
	 */
	public static final String rootDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/adwall/";

	public static boolean isAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}

package common.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

public class AppUtils {
	/**
	 * [0] is the product the ad servers are told (this app's package), [1] its version name.
	 */
	public static String[] getAppInfo(Context context) {
		PackageInfo info = getPackageInfo(context, context.getPackageName());
		// A missing package info gives an empty version rather than null.
		String version = info != null ? info.versionName : "";
		return new String[] { context.getPackageName(), version };
	}

	/**
	 * Null when the package is not installed.
	 */
	public static PackageInfo getPackageInfo(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static boolean fileExists(Context context, String path) {
		// A null path gives false, and so does a directory.
		return path != null && new File(path).isFile();
	}

	public static boolean hasLaunchActivity(Context context, String packageName) {
		// False when the package is not installed or has no launcher activity.
		return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
	}
}

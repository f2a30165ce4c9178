/*
 * Static helpers that read platform and device facts: OS release, SDK level, model, telephony
 * identifiers, screen size and a channel value taken from ChannelCode. Each call queries the
 * system afresh, and the class keeps no state.
 */
package common.device;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import common.channel.ChannelCode;

@SuppressWarnings("deprecation")
public class DeviceInfo {

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}
	
	public static String getImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String getImsi(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}
	
	public static String getModel(){
		return Build.MODEL;
	}
	
	/**
	 * Returns a two-element array with width at index 0 and height at index 1, in pixels of the
	 * default display as DisplayMetrics reports them.
	 */
	public static int[] getScreenSize(Context context) {
		int[] screenSize = new int[2];
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outDisplayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(outDisplayMetrics);
		screenSize[0] = outDisplayMetrics.widthPixels;
		screenSize[1] = outDisplayMetrics.heightPixels;
		return screenSize;
	}
	
	public static int getDeviceFlag(Context context) {
		// Passes the context straight to ChannelCode.getChannel and returns its result unchanged.
		return ChannelCode.getChannel(context);
	}
}

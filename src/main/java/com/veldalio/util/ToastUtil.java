/*
 * Shows a short toast, or writes a debug log line tagged with the class's simple name.
 */
package com.veldalio.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class ToastUtil {
	public static void show(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void log(Class type, String message) {
		Log.d(type.getSimpleName(), message);
	}
}

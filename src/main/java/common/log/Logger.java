package common.log;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Logger {
	/**
	 * The tag is the class's simple name; for any other object, that of its class.
	 */
	public static void log(Object tagOrContext, String message) {
		// A Class argument names itself, so static code can pass its own class. A null argument
		// throws NullPointerException here.
		Class type = tagOrContext instanceof Class ? (Class) tagOrContext : tagOrContext.getClass();
		Log.d(type.getSimpleName(), message);
	}

	public static void toast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}

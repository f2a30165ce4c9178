/*
 * Maps an integer kind to a PendingIntent: 1 targets a service, 2 a broadcast, and any other value
 * an activity.
 */
package common.log;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class PendingIntentFactory {

	public static PendingIntent createPendingIntent(Context context,
			int requestCode, int intentType, Intent intent) {
		PendingIntent contentIntent = null;
		// FLAG_UPDATE_CURRENT means a repeat call with the same request code and a matching intent
		// updates the existing PendingIntent's extras rather than creating a new PendingIntent.
		switch (intentType) {
		case 1:
			contentIntent = PendingIntent.getService(context, requestCode,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		case 2:
			contentIntent = PendingIntent.getBroadcast(context, requestCode,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		default:
			contentIntent = PendingIntent.getActivity(context, requestCode,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		return contentIntent;
	}
}

/*
 * Manages one notification identified by notificationId. The constructor builds it with an icon,
 * ticker text and the current time, then attaches a PendingIntent. show() sets the flags and
 * layout and posts the notification, and cancel() removes it. The same id is used as the
 * notification id and as the PendingIntent request code.
 */
package common.log;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class NotificationHelper {
	private NotificationManager notificationManager;
	private Context context;
	private PendingIntent contentIntent;
	private Notification notification;
	private int notificationId;
	
	public NotificationHelper(Context context, int notificationId, int icon,
			String tickerText, int intentType, Intent intent) {
		this.context = context;
		this.notificationId = notificationId;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(icon, tickerText, System
				.currentTimeMillis());
		updateIntent(intentType, intent);
	}

	public void cancel() {
		notificationManager.cancel(notificationId);

	}

	/**
	 * Called by the constructor and again whenever the tap target changes. A new intent reaches
	 * the status bar only on the next show call.
	 */
	public void updateIntent(int intentType, Intent intent) {
		contentIntent = PendingIntentFactory.createPendingIntent(context,
				notificationId, intentType, intent);

		notification.contentIntent = contentIntent;
	}

	/**
	 * Cancelable 0 makes the notification ongoing and insistent; any other value makes it auto-cancel
	 * and play the default sound.
	 */
	public void show(RemoteViews contentView, int cancelable) {
		if (cancelable == 0) {
			notification.flags = Notification.FLAG_ONGOING_EVENT
					| Notification.FLAG_INSISTENT;
		} else {
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.defaults = Notification.DEFAULT_SOUND;
		}
		notification.contentView = contentView;
		// Posting again with the same id replaces the earlier notification instead of adding
		// another.
		notificationManager.notify(notificationId, notification);
	}
}

package common.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelCode {
	/**
	 * The "channel" meta-data of the application in the manifest, 0 when it has none.
	 */
	public static int getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Gives 0 when the manifest has no meta-data. A channel value that is not an integer
			// also reads as 0.
			return info.metaData != null ? info.metaData.getInt("channel", 0) : 0;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}

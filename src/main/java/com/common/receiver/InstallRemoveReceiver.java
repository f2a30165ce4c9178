/*
 * Handles package added and removed broadcasts. It works out the package name from the intent
 * data, or from the UID extra when there is no data, and looks up its PackageInfo. It then passes
 * added packages to PackageInstallReceiver and removed ones to PackageRemovedReceiver. Other
 * actions are ignored after the lookup.
 */
package com.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.raltetia.download.PackageInstallReceiver;
import com.raltetia.download.PackageRemovedReceiver;

public class InstallRemoveReceiver extends BroadcastReceiver {
	
	private PackageInstallReceiver installHandler ;
	private PackageRemovedReceiver removeHandler ;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action != null) {
			// New handlers are built on every broadcast, so no state carries over between calls.
			installHandler = new PackageInstallReceiver() ;
			removeHandler = new PackageRemovedReceiver() ;
			
			String dataString = intent.getDataString();
			PackageManager pkgMgt = context.getPackageManager();
			if (dataString == null) {
				int uid = intent.getExtras().getInt(Intent.EXTRA_UID);
				dataString = pkgMgt.getNameForUid(uid);
			}
			// A data string such as "package:com.x" becomes "com.x"; a name from getNameForUid has
			// no prefix and passes through unchanged.
			String pkgName = dataString.replace("package:", "");
			PackageInfo packageInfo = null;
			// An unknown package leaves packageInfo null. On removal, only the name is passed on.
			try {
				packageInfo = pkgMgt.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
			} catch (PackageManager.NameNotFoundException e) {
				packageInfo = null;
			}

			if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
				installHandler.onPackageAdded(context, packageInfo);
			} else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
				removeHandler.onPackageRemoved(context, pkgName);
			}
		}
	}
}

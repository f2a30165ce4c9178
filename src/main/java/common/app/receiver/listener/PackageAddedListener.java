/*
 * Callback taking the Context and PackageInfo of a package reported as added.
 */
package common.app.receiver.listener;

import android.content.Context;
import android.content.pm.PackageInfo;

public interface PackageAddedListener {
	void onPackageAdded(Context context, PackageInfo packageInfo);
}

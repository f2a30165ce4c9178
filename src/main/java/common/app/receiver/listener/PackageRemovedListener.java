/*
 * Callback taking the Context and name of a package reported as removed.
 */
package common.app.receiver.listener;

import android.content.Context;

public interface PackageRemovedListener {
	void onPackageRemoved(Context context, String packageName);
}

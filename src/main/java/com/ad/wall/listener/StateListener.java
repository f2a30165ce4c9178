/*
 * Single-method callback through which a caller hands an implementer an Intent.
 */
package com.ad.wall.listener;

import android.content.Intent;

public interface StateListener {
	void onStateChanged(Intent intent);
}

/*
 * Receives the drawable loaded for a URL by ImageLoader.loadAsync.
 */
package common.image;

import android.graphics.drawable.Drawable;

public interface ImageCallback {
	void onImageLoaded(String url, Drawable drawable);
}

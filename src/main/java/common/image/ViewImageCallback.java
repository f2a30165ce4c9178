/*
 * Sets a loaded drawable as the background of the view under root tagged with the URL, if such a
 * view exists and the drawable isn't null.
 */
package common.image;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

class ViewImageCallback implements ImageCallback {
	private final View view;

	ViewImageCallback(View view) {
		this.view = view;
	}

	@Override
	public void onImageLoaded(String url, Drawable drawable) {
		ImageView imageView = (ImageView) view.findViewWithTag(url);
		if (imageView != null && drawable != null) {
			imageView.setBackgroundDrawable(drawable);
		}
	}
}

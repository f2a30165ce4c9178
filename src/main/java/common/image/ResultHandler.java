/*
 * Runs one ImageCallback for one URL; super() binds it to the creating thread's Looper, so
 * LoadThread's message is handled there.
 */
package common.image;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

class ResultHandler extends Handler {
	private final String url;
	private final ImageCallback callback;

	final ImageLoader loader;

	ResultHandler(ImageLoader loader, ImageCallback callback, String url) {
		super();
		this.loader = loader;
		this.callback = callback;
		this.url = url;

	}

	@Override
	public void handleMessage(Message message) {
		callback.onImageLoaded(url, (Drawable) message.obj);
	}
}

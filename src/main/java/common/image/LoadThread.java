/*
 * Loads one URL on a background thread through ImageLoader.loadDrawable, keeps the result as a
 * soft reference in the loader's memory map, and posts it to the handler.
 */
package common.image;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

class LoadThread extends Thread {
	private final Handler handler;
	private final String url;
	final ImageLoader loader;

	LoadThread(ImageLoader loader, String url, Handler handler) {
		super();
		this.loader = loader;
		this.url = url;
		this.handler = handler;
	}

	@Override
	public void run() {
		// reserve an entry for the url while loading
		loader.memoryCache.put(url, null);

		Drawable drawable = loader.loadDrawable(url);

		// On a null drawable no message is sent, so the callback never runs.
		if (drawable != null) {
			loader.memoryCache.put(url, new SoftReference(drawable));
			Message message = handler.obtainMessage(0, drawable);
			handler.sendMessage(message);
		}
	}
}

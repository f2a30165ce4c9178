/*
 * Loads a drawable for a URL from one of three places: a soft-referenced copy kept in memory, a
 * file in the storage cache directory, or the network. loadAsync returns a remembered drawable at
 * once. Otherwise it starts a LoadThread, which calls loadDrawable off the caller's thread, fills
 * the shared memory map and sends the result through a ResultHandler to the callback. display tags
 * the ImageView with the URL so that the callback can find that view again under root.
 */
package common.image;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import common.env.Storage;
import common.net.HttpUtil;
import common.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Helper to load a image asynchronously and display or callback. Usage:
 * <ul>
 * <li>Display image asynchronously on the view under root tagged with the url</li>
 * ImageLoader.display(url, imageView, root);
 * <li>Fetch image asynchronously and output to callback</li>
 * ImageLoader.getInstance().loadAsync(url, callback);
 * </ul>
 */
public class ImageLoader {
	/**
	 * One shared loader, made on the first getInstance call with a fixed cache subdirectory.
	 */
	private static volatile ImageLoader instance = null;
	private String cacheDir;
	/**
	 * Maps a URL to a SoftReference of its drawable, or to null while a LoadThread loads it. It is
	 * synchronized because loader threads write it.
	 */
	Map memoryCache;

	private ImageLoader(String dirName) {
		cacheDir = Storage.rootDir + dirName;
		memoryCache = Collections.synchronizedMap(new HashMap());
	}

	public static ImageLoader getInstance() {
		if (instance == null) {

			instance = new ImageLoader("Cache/ImageCache/");
		}
		return instance;
	}

	/**
	 * Does nothing for a null or empty url or null views. A drawable already in memory is set at
	 * once; otherwise the callback sets it later.
	 */
	public static void display(String url, ImageView imageView, View root) {
		if (url != null && url.length() > 0) {
			if ((imageView != null) && (root != null)) {
				// set the url on tag value , this is unique data handler
				imageView.setTag(url);

				// The callback keeps root, not imageView, and finds the view by tag, so a view
				// whose tag has since changed to another URL is left alone.
				ViewImageCallback cb = new ViewImageCallback(root);
				Drawable drawable = ImageLoader.getInstance().loadAsync(url, cb);
				// set the background image to be used
				if (drawable != null)
					imageView.setBackgroundDrawable(drawable);
			}
		}
	}

	/**
	 * Blocks while it reads a file or the network. With storage available, the file name comes
	 * from HttpUtil.getFileName(url). Returns null for an empty url, a null stream or an
	 * IOException.
	 */
	public Drawable loadDrawable(String url) {
		Drawable drawable = null;
		if (url != null && url.length() > 0) {
			if (Storage.isAvailable()) {
				File cacheDirs = new File(cacheDir);
				if (!cacheDirs.exists()) {
					cacheDirs.mkdirs();
				}
				String cachePath = cacheDir + HttpUtil.getFileName(url);
				File file = new File(cachePath);
				if (file.exists()) {
					drawable = Drawable.createFromPath(cachePath);
					Logger.log(getClass(), "getImage：from cache file url：" + url);
				} else {
					try {
						InputStream is = HttpUtil.getStream(url);
						if (is != null) {
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							byte[] buf = new byte[1024];
							int r = -1;
							try {
								// Copies in 1024-byte chunks until read returns -1; for example,
								// 2500 bytes arrive as 1024, 1024 and 452.
								while ((r = is.read(buf)) != -1) {
									bos.write(buf, 0, r);
								}
							} finally {
								is.close();
							}
							byte[] temp = bos.toByteArray();
							// The cache file is made only once the whole image has arrived.
							FileOutputStream fos = new FileOutputStream(cachePath);
							fos.write(temp, 0, temp.length);
							fos.close();
							bos.close();
							drawable = Drawable.createFromPath(cachePath);
							Logger.log(getClass(), "getImage：from url and to sdcard url：" + url);
							return drawable;
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			} else {
				// Without storage no file is written, so each call reads the network again.
				InputStream is = HttpUtil.getStream(url);
				if (is != null) {
					drawable = Drawable.createFromStream(is, "src");
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					Logger.log(getClass(), "getImage：from url url：" + url);
				}
			}
		}
		return drawable;
	}

	/**
	 * Returns a drawable only on a memory hit. Otherwise it returns null and cb gets the image
	 * later; a null cb loads nothing.
	 */
	public Drawable loadAsync(String url, ImageCallback cb) {
		Drawable drawable = null;
		if (url != null && url.length() > 0) {
			if (cb != null) {
				if (memoryCache.containsKey(url)) {// 从内存中取图片
					SoftReference reference = (SoftReference) memoryCache.get(url);
					// A null value or a cleared referent falls through to a fresh load.
					if (reference != null) {
						drawable = (Drawable) reference.get();
						if (drawable != null) {
							Logger.log(getClass(), "loadImage：from soft reference url：" + url);
							return drawable;
						}
					}

				}

				// The handler is made on the calling thread, so the callback runs there.
				ResultHandler handler = new ResultHandler(this, cb, url);
				new LoadThread(this, url, handler).start();

			}
		}
		return drawable;
	}

}

package com.anbook.book5108;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import adserver.AdServer;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part under Robolectric: the stand-in ad server reached through the standard proxy
 * settings, mounted external storage, the main looper run, and screenshots.
 */
public class Host {
	/**
	 * Starts the ad server and points the app's HTTP traffic at it. It also mounts external
	 * storage so code that checks for it writes files.
	 */
	public static AdServer startAdServer() throws Exception {
		AdServer server = AdServer.start(0);
		// The standard JVM proxy properties send every plain-HTTP request made through java.net to
		// this local port, whatever host the URL names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// Mounted state is set before any app code runs, so a storage check made at startup
		// already sees it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return server;
	}

	/**
	 * Runs the main looper until the condition holds (background threads post to it), at most
	 * ten seconds.
	 */
	public static void runUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// do/while drains the looper at least once, so runUntil(() -> true) is a single drain of
		// everything already posted.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The pause gives background threads time to post their results before the next drain.
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("condition not met in time");
	}

	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The decor view must already be laid out; a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Relative to the working directory; the "target" directory must exist or the stream
		// cannot be opened.
		File file = new File("target", name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}

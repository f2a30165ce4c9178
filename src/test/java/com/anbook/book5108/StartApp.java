package com.anbook.book5108;

import android.app.Activity;

import adserver.AdServer;

import com.veldalio.book.BookInformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host: the stand-in ad server, then the launcher activity, and saves its
 * screen to target/start.png. Not a test: run it with `mvn test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		AdServer server = Host.startAdServer();
		try {
			Activity activity = Robolectric.buildActivity(BookInformation.class).setup().get();
			// The user-id request is the sign that the ad code's startup reached the network.
			Host.runUntil(() -> server.hits("/userid.php") > 0);
			// One more drain, so whatever the response posted is drawn before the screenshot.
			Host.runUntil(() -> true);
			System.out.println("start screen saved to " + Host.screenshot(activity, "start").getAbsolutePath());
		} finally {
			// Stopped in finally so the server is shut down even when the launch fails.
			server.stop();
		}
	}
}

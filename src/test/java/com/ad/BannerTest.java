/*
 * Drives the reader's banner against the test ad server: a cached list shows first while the gated
 * server list waits, then the server list replaces the cache and its ads rotate, a banner click
 * leads to an activity on the downloaded apk, the banner button starts W, and removeAd hides the
 * banner.
 */
package com.ad;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ad.wall.RalteTiaLoader;
import com.anbook.book5108.Host;
import com.anbook.book5108.R;
import com.common.activity.W;
import com.veldalio.book.Text;

import common.env.Storage;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The banner in the reader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BannerTest extends AdHost {
	@Test
	public void bannerShowsCachedThenServerAdsRotatesDownloadsOpensWallAndGoes() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The seeded cache is dated 20200101 and holds one banner ad, 旧广告, so while the server is
		// held the title can only show that name.
		File cache = new File(Storage.rootDir + "Cache/FileCache/adwallcache");
		cache.getParentFile().mkdirs();
		Files.write(cache.toPath(), ("<adlist><dateline>20200101</dateline><ad><id>9</id><name>旧广告</name>"
				+ "<ifbanner>1</ifbanner></ad></adlist>").getBytes(UTF_8));
		// With holdAfter 0 the proxy holds even the first chunk of every response, so nothing from
		// the server arrives until open().
		Gate gate = gate(0);
		Text text = Robolectric.buildActivity(Text.class, new Intent(app, Text.class).putExtra("filenum", 1)).setup().get();
		View banner = text.findViewById(R.id.ad_banner_layout);
		TextView title = text.findViewById(R.id.ad_banner_title);
		ImageView icon = text.findViewById(R.id.ad_banner_icon);
		Host.runUntil(() -> title.getText().toString().equals("旧广告"));
		assertEquals(View.VISIBLE, banner.getVisibility());

		gate.open();
		// A cache over 1000 bytes means the server list was written over the small seed, and a
		// non-null icon background means its image arrived.
		Host.runUntil(() -> cache.length() > 1000 && icon.getBackground() != null);
		assertTrue(new String(Files.readAllBytes(cache.toPath()), UTF_8).contains("<dateline>20261212</dateline>"));
		Host.screenshot(text, "banner");
		Set<String> shown = new HashSet<>();
		// Four reads, 15 seconds of main-looper time apart, must together see all four server
		// banner titles.
		for (int i = 0; i < 4; i++) {
			shown.add(title.getText().toString());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		}
		assertEquals(Set.of("象棋大师", "天气通", "随手记", "音乐盒"), shown);
		assertEquals(6, shadowOf(banner).getAnimations().size());

		// Picks the apk name of whichever ad is showing now, since rotation leaves open which ad
		// the click hits.
		String apk = Map.of("象棋大师", "chess", "天气通", "weather", "随手记", "notes", "音乐盒", "music")
				.get(title.getText().toString()) + ".apk";
		banner.performClick();
		Host.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertTrue(shadowOf(app).getNextStartedActivity().getData().getPath().endsWith("/Download/" + apk));
		text.findViewById(R.id.ad_banner_button).performClick();
		assertEquals(W.class.getName(), shadowOf(text).getNextStartedActivity().getComponent().getClassName());

		// After removeAd, 15 more seconds of idle time must leave the banner GONE.
		RalteTiaLoader.removeAd(app);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertEquals(View.GONE, banner.getVisibility());
	}
}

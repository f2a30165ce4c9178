/*
 * Pins rules the ad code keeps, each test standing alone. They cover an apk already on the card, a
 * cache newer than the server list, wall and banner selection, and a resumed and a failed
 * download. They also cover install matching by package, a truncated image, and the
 * notification-ad record leaving no open file.
 */
package com.ad.wall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.ad.AdHost;
import com.ad.wall.parser.AdListParser;
import com.anbook.book5108.Host;
import com.anbook.book5108.R;
import com.common.activity.DI;
import com.raltetia.download.DownloadDao;
import com.raltetia.download.RalteTiaDownloadInfo;

import common.cache.store.ProgressListener;
import common.env.Storage;
import common.image.ImageLoader;
import common.download.DownloadRepository;
import common.env.download.FileDownloader;
import common.net.HttpUtil;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The rules and branches the ad jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AdHost {
	@Test
	public void fileAlreadyOnTheCardInstallsAtOnceAndReadsAsDownloaded() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		RalteTiaDownloadInfo chess = (RalteTiaDownloadInfo) AdListParser
				.parseWallAds(HttpUtil.getStream("http://cp.adserver.example/aer.php?userid=1")).get(0);
		File file = new File(FileDownloader.getSavePath(chess.url));
		file.getParentFile().mkdirs();
		// Copying the stub apk to the save path before any click leaves the complete file on the
		// card.
		Files.copy(Paths.get("stubs/adserver/files/chess.apk"), file.toPath());
		Robolectric.buildActivity(DI.class, new Intent(app, DI.class).putExtra("RalteTiaDownloadInfo", chess)).setup()
				.get().findViewById(R.id.ad_detail_download).performClick();
		Host.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		// The install intent comes with zero apk requests, and getAdState must then report 3.
		assertEquals(0, server.hits("/files/chess.apk"));
		assertEquals(3, RalteTiaLoader.getAdState(app, chess.md5, chess.url));
	}

	@Test
	public void onlyANewerServerListReplacesTheCache() throws Exception {
		RalteTiaLoader loader = new RalteTiaLoader(RuntimeEnvironment.getApplication(), null);
		File cache = new File(loader.adCacheFile);
		cache.getParentFile().mkdirs();
		// The cache is dated 20991231, later than the 20261212 the server list carries in
		// BannerTest, so the server list counts as older.
		byte[] newer = "<adlist><dateline>20991231</dateline><ad><id>9</id></ad></adlist>".getBytes("UTF-8");
		Files.write(cache.toPath(), newer);
		List<ArrayList> cached = new ArrayList<>();
		List<ArrayList> updated = new ArrayList<>();
		loader.callback = new AdListListener() {
			public void onCachedListLoaded(ArrayList ads) {
				cached.add(ads);
			}

			public void onListUpdated(ArrayList ads) {
				updated.add(ads);
			}
		};
		// run() is called on this thread, so by the next line each callback has either fired or
		// not.
		new AdListLoader(loader).run();
		assertEquals(9, ((RalteTiaDownloadInfo) cached.get(0).get(0)).id);
		// The server is still asked once, yet no update callback fires and the cache keeps its
		// exact bytes.
		assertEquals(1, server.hits("/aer.php"));
		assertEquals(List.of(), updated);
		assertArrayEquals(newer, Files.readAllBytes(cache.toPath()));
	}

	@Test
	public void wallDropsAdsForNewerSystemsSortsByInstalledVersionAndBannerTakesTopFiveNotInstalled() {
		Application app = RuntimeEnvironment.getApplication();
		String[] names = { "same", "future", "newer", "older", "a", "b", "c", "d", "e" };
		// Installed versions line up with names: same at 2, newer at 5, older at 1, the rest not
		// installed; every ad offers version 2.
		int[] installed = { 2, 0, 5, 1, 0, 0, 0, 0, 0 };
		ArrayList ads = new ArrayList();
		for (int i = 0; i < names.length; i++) {
			RalteTiaDownloadInfo ad = new RalteTiaDownloadInfo();
			ad.packageName = ad.url = ad.md5 = names[i];
			ad.versionCode = 2;
			// future asks for sdkCode 99 against 4 for the rest and is the one missing from the
			// wall; b alone is not a banner ad.
			ad.sdkCode = names[i].equals("future") ? 99 : 4;
			ad.ifBanner = names[i].equals("b") ? 0 : 1;
			ads.add(ad);
			if (installed[i] > 0) {
				PackageInfo info = new PackageInfo();
				info.packageName = names[i];
				info.versionCode = installed[i];
				shadowOf(app.getPackageManager()).installPackage(info);
			}
		}
		ArrayList wall = new RalteTiaLoader(app, null).prepareAds(ads);
		// Not-installed ads keep their order at the front, and the installed ones follow as older,
		// newer, same.
		assertEquals("a b c d e older newer same", names(wall));
		// The banner takes the first five with ifBanner 1 in wall order, so b is skipped and older
		// fills fifth place.
		assertEquals("a c d e older", names(RalteTiaLoader.selectTopAds(wall)));
	}

	/**
	 * Joins the package names with single spaces; an empty list gives an empty string.
	 */
	static String names(ArrayList ads) {
		StringBuilder names = new StringBuilder();
		for (Object ad : ads) {
			names.append(names.length() > 0 ? " " : "").append(((RalteTiaDownloadInfo) ad).packageName);
		}
		return names.toString();
	}

	@Test
	public void downloaderResumesAfterTheSavedBytesAndAFailureEndsStopped() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		DownloadRepository repository = new DownloadRepository(app);
		String url = "http://cp.adserver.example/files/chess.apk";
		File file = new File(FileDownloader.getSavePath(url));
		file.getParentFile().mkdirs();
		// 10000 zero bytes on the card, recorded with total 24633 and state 2, form the partial
		// file to resume.
		byte[] saved = new byte[10000];
		Files.write(file.toPath(), saved);
		repository.putFile(url, "md5", 24633, 2);
		List<String> updates = new ArrayList<>();
		ProgressListener listener = (done, total, speed, stopped) -> updates.add(done + "/" + total + " " + stopped);
		// The checks right after start() read the file and the updates, so this test relies on
		// start() finishing the transfer before it returns.
		new FileDownloader(app, url, repository, listener).start();
		byte[] served = Files.readAllBytes(Paths.get("stubs/adserver/files/chess.apk"));
		byte[] got = Files.readAllBytes(file.toPath());
		assertArrayEquals(saved, Arrays.copyOf(got, 10000));
		// The saved zeros must stay unchanged, and bytes from offset 10000 on must equal the
		// served file from the same offset, so the rest is appended after the saved part.
		assertArrayEquals(Arrays.copyOfRange(served, 10000, served.length), Arrays.copyOfRange(got, 10000, got.length));
		assertEquals("24633/24633 false", updates.get(updates.size() - 1));
		assertEquals(List.of("md5", 24633, 3), repository.getEntries(url));

		String missing = "http://cp.adserver.example/files/missing.apk";
		repository.putFile(missing, "md5", 100, 1);
		new FileDownloader(app, missing, repository, listener).start();
		// For a url the server does not serve, the last update reports 0/0 with stopped true, and
		// the state entry goes from 1 to 2.
		assertEquals("0/0 true", updates.get(updates.size() - 1));
		assertEquals(2, repository.getEntries(missing).get(2));
	}

	@Test
	public void installMatchesByPackageWhenTheFileDiffersAndRemovalDropsOnlyThatVersion() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		DownloadDao dao = new DownloadDao(app);
		// Two records for the same package, at versions 1 and 2, both start in state 3.
		dao.insertDownload("u1", "md5-1", "com.example.chess", 1, 1, 0, 3);
		dao.insertDownload("u2", "md5-2", "com.example.chess", 2, 1, 0, 3);
		File other = new File(app.getFilesDir(), "other.apk");
		Files.write(other.toPath(), new byte[] { 1 });
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.chess";
		info.versionCode = 2;
		info.applicationInfo = new ApplicationInfo();
		// The installed apk is a one-byte file unlike either record, so only the package name and
		// version can tie it to u2.
		info.applicationInfo.publicSourceDir = other.getPath();
		shadowOf(app.getPackageManager()).installPackage(info);
		deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.chess")));
		Host.runUntil(() -> server.hits("/aer_install.php") == 1);
		// Only the version-2 record moves to state 4, and u1 stays at 3.
		assertEquals(List.of(3, 4, 3), List.of(dao.getFileState("u1"), dao.getFileState("u2"), dao.getFileState("u3")));

		deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.chess")));
		ArrayList left = dao.getInfosByPackage("com.example.chess");
		assertEquals("u1", ((RalteTiaDownloadInfo) left.get(0)).url);
		assertEquals(1, left.size());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anImageCutOffMidwayIsFetchedWholeNextTime() throws Exception {
		String icon = "http://cp.adserver.example/files/chess.png";
		try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket client = cut.accept()) {
					client.getInputStream().read(new byte[4096]);
					// The reply declares a chunk of hex 400 (1024) bytes but sends only the first
					// four PNG signature bytes before the socket closes.
					client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n\u0089PNG".getBytes("ISO-8859-1"));
				} catch (IOException e) {
				}
			}).start();
			System.setProperty("http.proxyPort", String.valueOf(cut.getLocalPort()));
			// A cut-off image must give null, not a drawable.
			assertNull(ImageLoader.getInstance().loadDrawable(icon));
		}
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// The next load through the test server must succeed, so the failed attempt left nothing
		// that blocks a fresh fetch.
		assertNotNull(ImageLoader.getInstance().loadDrawable(icon));
	}

	@Test
	public void theNotificationAdRecordIsClosedAfterReadingItEmpty() throws Exception {
		AdManager manager = new AdManager(RuntimeEnvironment.getApplication());
		File record = new File(Storage.rootDir + "advercache.data");
		record.getParentFile().mkdirs();
		// The record is deleted after each call, so a descriptor left open would point at a
		// deleted file whose link still contains the name.
		for (int i = 0; i < 10; i++) {
			manager.hasNotifiedToday();
			record.delete();
			manager.recordClick(11, "com.example.notify.apk");
			record.delete();
		}
		int open = 0;
		// Counts this process's open descriptors whose link names advercache.data, read from the
		// Linux /proc/self/fd listing.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				open += Files.readSymbolicLink(fd.toPath()).toString().contains("advercache.data") ? 1 : 0;
			} catch (IOException e) {
				// closed while listed
			}
		}
		assertEquals(0, open);
	}
}

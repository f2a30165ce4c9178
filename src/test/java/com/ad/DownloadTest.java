/*
 * Starts the first wall ad's download through a gated proxy and reads progress from its
 * notification, then pauses and resumes it. It checks the install intent, the file's MD5, the
 * stored record and the download report, and that a later detail click installs the same file with
 * no new apk request.
 */
package com.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.anbook.book5108.Host;
import com.anbook.book5108.R;
import com.common.activity.DI;
import com.common.activity.W;
import com.raltetia.download.DownloadDao;
import com.raltetia.download.RalteTiaDownloadInfo;

import common.download.DownloadRepository;
import common.env.HashUtils;
import common.env.download.FileDownloader;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationManager;

/** A download from the wall, paused and resumed, then checked, recorded, installed, reported. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadTest extends AdHost {
	@Test
	public void downloadShowsProgressPausesResumesThenInstallsRecordsAndReports() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowNotificationManager notices = shadowOf(app.getSystemService(NotificationManager.class));
		W wall = Robolectric.buildActivity(W.class).setup().get();
		ListView list = wall.findViewById(R.id.ad_wall_list);
		Host.runUntil(() -> list.getChildCount() > 0);
		TextView button = list.getChildAt(0).findViewById(R.id.ad_item_action);
		RalteTiaDownloadInfo chess = (RalteTiaDownloadInfo) list.getItemAtPosition(0);
		// The file on the card is located by the same save path the downloader derives from the
		// ad's url.
		File file = new File(FileDownloader.getSavePath(chess.url));

		Gate gate = gate(8192);
		button.performClick();
		// The condition asks for exactly one notification with a percent past 0%, so the view read
		// next already shows some progress.
		Host.runUntil(() -> notices.size() == 1 && !text(notice(notices), R.id.ad_progress_percent).equals("0%"));
		View notice = notice(notices);
		assertEquals("象棋大师", text(notice, R.id.ad_progress_title));
		int percent = ((ProgressBar) notice.findViewById(R.id.ad_progress_bar)).getProgress();
		assertTrue(percent > 0 && percent < 100);
		assertEquals(percent + "%", text(notice, R.id.ad_progress_percent));
		// The speed label must be a number with an optional K or M before B/s, as in 12.5KB/s.
		assertTrue(text(notice, R.id.ad_progress_speed).matches("[0-9.]+[KM]?B/s"));
		assertEquals("暂停", button.getText().toString());

		button.performClick();
		// Pointing http.proxyPort at the test server's own port sends later requests past the
		// gate; opening the gate then releases the held transfer.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		gate.open();
		Host.runUntil(() -> new DownloadRepository(app).getDownloadState(chess.md5) == 2);
		Host.runUntil(() -> button.getText().equals("继续"));
		assertEquals(0, notices.size());
		// The partial file must be shorter than the full 24633 bytes of chess.apk, so resuming has
		// bytes left to fetch.
		assertTrue(file.length() > 0 && file.length() < 24633);

		button.performClick();
		Host.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(file), install.getData());
		// A matching MD5 over the whole file shows the resumed bytes were joined to the paused
		// ones at the right offset.
		assertEquals(chess.md5, HashUtils.fileDigest(file.getPath(), "MD5"));
		RalteTiaDownloadInfo record = new DownloadDao(app).getInfoByMd5(chess.md5);
		// Joining the record's fields into one string lets a failure show all of them at once.
		assertEquals(chess.url + " com.example.chess 1 1 0 3", record.url + " " + record.packageName + " "
				+ record.versionCode + " " + record.id + " " + record.from + " " + record.state);
		Host.runUntil(() -> server.hits("/aer_down.php") == 1 && button.getText().equals("安装"));
		assertTrue(server.lastQuery("/aer_down.php").contains("&id=1&"));
		assertEquals(0, notices.size());
		assertEquals(3, server.hits("/files/chess.apk"));

		// A detail built for the finished ad must start the install of the same file, with the apk
		// hit count staying at 3.
		DI detail = Robolectric.buildActivity(DI.class, new Intent(app, DI.class).putExtra("RalteTiaDownloadInfo", chess))
				.setup().get();
		detail.findViewById(R.id.ad_detail_download).performClick();
		Host.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(Uri.fromFile(file), shadowOf(app).getNextStartedActivity().getData());
		assertEquals(3, server.hits("/files/chess.apk"));
	}

	/**
	 * Inflates the first posted notification's content view into a throwaway FrameLayout so its
	 * views can be read; with none posted, get(0) throws.
	 */
	static View notice(ShadowNotificationManager notices) {
		Application app = RuntimeEnvironment.getApplication();
		return notices.getAllNotifications().get(0).contentView.apply(app, new FrameLayout(app));
	}

	/**
	 * Throws ClassCastException if the view with that id is not a TextView.
	 */
	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}

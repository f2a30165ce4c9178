/*
 * Drives the notification-ad flow end to end under Robolectric: AdManager sets up a user id and an
 * evening alarm, firing the alarm starts ANS, which fetches the ad list and posts one
 * notification, and tapping it starts ANHS, which opens a URL or downloads and installs an apk.
 * Results are read from the inherited `server`'s hit counts and queries, the shadow alarm and
 * notification managers, started intents, and the SDK's ad cache file. That file is kept in
 * 100-byte slots; `record` seeds slots before a flow runs and `showCount` reads them afterwards.
 * Flows must go through `showNotification` before `click`, since `click` sends the notification
 * that it returns.
 */
package com.common.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;


import com.ad.AdHost;
import com.ad.wall.AdManager;
import com.ad.wall.parser.AdListParser;
import com.anbook.book5108.Host;
import com.anbook.book5108.R;
import com.raltetia.download.AdNotifyInfo;
import com.raltetia.download.DownloadDao;
import com.raltetia.download.RalteTiaDownloadInfo;

import common.env.HashUtils;
import common.env.Storage;
import common.env.download.FileDownloader;
import common.log.NotificationHelper;
import common.log.Preferences;
import common.net.HttpUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The notification ads' chain against the stand-in ad server: init, alarm, ANS, notification,
 * click, ANHS. The stand-in announces ad 11 (apk), 12 (url), 13 (an app installed here at its
 * version, "ourself" 1) and 14 (for a higher sdk).
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationAdsTest extends AdHost {
	private Application app;
	/**
	 * Shadows capture what the code under test schedules or posts, so the tests can read alarms
	 * and notifications back instead of waiting on a real system.
	 */
	private ShadowAlarmManager alarms;
	private ShadowNotificationManager notifications;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// The package is installed with versionCode 1, so the announced ad for it counts as
		// already installed and is filtered out in every test.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.installed";
		installed.versionCode = 1;
		installed.applicationInfo = new ApplicationInfo();
		installed.applicationInfo.packageName = installed.packageName;
		shadowOf(app.getPackageManager()).installPackage(installed);
	}

	@Test
	public void initAsksTheUserIdOnceAndSetsTonightsAlarm() throws Exception {
		long before = System.currentTimeMillis();
		AdManager.init(app);
		// init works in the background; the scheduled alarm is the last visible step, so once it
		// appears the user id and request count can be checked.
		Host.runUntil(() -> alarms.peekNextScheduledAlarm() != null);

		long userId = new Preferences(app, "ad").getLong("userid", 0);
		assertTrue(userId > 0);
		assertEquals(userId, AdManager.getUserId(app));
		// Exactly one request shows the id is fetched once and then read from the "ad"
		// preferences.
		assertEquals(1, server.hits("/userid.php"));
		assertTrue(server.lastQuery("/userid.php").contains("sdk="));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals("COM_COMMON_ACTION_T", shadowOf(alarm.operation).getSavedIntent().getAction());
		// If the test starts after 23:59 today, the expected window moves to tomorrow. Starting at
		// 21:30 gives day 0 and a window from 21:29:59 to 23:59; starting at 10:00 gives 18:59:59
		// to 23:59. The 1000 ms slack allows for a trigger taken a moment before `before`.
		int day = before >= at(0, 23, 59) ? 1 : 0;
		assertTrue(alarm.triggerAtTime >= Math.max(before, at(day, 19, 0)) - 1000);
		assertTrue(alarm.triggerAtTime <= at(day, 23, 59));
	}

	@Test
	public void theAlarmShowsOneAdADayAndRecordsIt() throws Exception {
		Notification shown = showNotification();

		String visit = server.lastQuery("/announce_visit.php");
		// Takes everything after the last "&ad=" (4 characters), so "...&ad=12" gives 12; this
		// only works while ad is the final query parameter.
		int adId = Integer.parseInt(visit.substring(visit.lastIndexOf("&ad=") + 4));
		View view = shown.contentView.apply(app, null);
		// With the installed ad and the higher-sdk ad filtered out, the ad shown is 11 or 12, and
		// each has its own title and text.
		assertEquals(adId == 11 ? "限时免费游戏" : "精彩活动",
				((TextView) view.findViewById(R.id.ad_notification_title)).getText().toString());
		assertEquals(adId == 11 ? "今日限免，点击下载。" : "点击查看本周活动。",
				((TextView) view.findViewById(R.id.ad_notification_text)).getText().toString());
		// An exact match means auto-cancel is the only flag set.
		assertEquals(Notification.FLAG_AUTO_CANCEL, shown.flags);
		assertEquals(1, showCount(adId));
		long trigger = alarms.peekNextScheduledAlarm().triggerAtTime;
		// Once shown, the next alarm falls in tomorrow's 19:00 to 23:59 window.
		assertTrue(trigger >= at(1, 19, 0) && trigger <= at(1, 23, 59));

		// A second ANS start on the same day must neither fetch the list again nor add a
		// notification. The sleep gives its background thread time to act, because `runUntil(() ->
		// true)` idles the looper only once.
		Robolectric.buildService(ANS.class).create().startCommand(0, 2);
		Thread.sleep(500);
		Host.runUntil(() -> true);
		assertEquals(1, server.hits("/announce.php"));
		assertEquals(1, notifications.size());
	}

	@Test
	public void adsInstalledForAHigherSdkOrClickedAreNotShown() throws Exception {
		// A slot with count 0 marks a clicked ad (a click sets the count to 0, as checked in the
		// apk test), so 12 is dropped, while 11's count of 1 from yesterday does not exclude it.
		record(11, 1, yesterday(), "com.example.notify.apk");
		record(12, 0, yesterday(), "com.example.promo");
		ArrayList ads = AdListParser.parseNotifyAds(HttpUtil.getStream("http://cp.adserver.example/announce.php"));
		assertEquals(4, ads.size());

		// filterAds is private, so it is reached through reflection.
		Method filter = AdManager.class.getDeclaredMethod("filterAds", ArrayList.class);
		filter.setAccessible(true);
		ArrayList shown = (ArrayList) filter.invoke(new AdManager(app), ads);
		assertEquals(1, shown.size());
		assertEquals(11, ((AdNotifyInfo) shown.get(0)).id);
	}

	@Test
	public void tappingAnApkAdDownloadsInstallsAndReportsIt() throws Exception {
		record(12, 0, yesterday(), "com.example.promo");
		// Marking 12 as clicked leaves 11, the apk ad, as the only one that can be shown.
		click(showNotification());
		assertEquals(0, notifications.size());
		assertEquals(0, showCount(11));

		Host.runUntil(() -> server.hits("/announce_download.php") > 0);
		String path = FileDownloader.getSavePath("http://cp.adserver.example/files/notify_game.apk");
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(android.net.Uri.fromFile(new File(path)), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The row is looked up by the MD5 of the saved file, so it is found only if the file on
		// disk is what the download stored.
		RalteTiaDownloadInfo row = new DownloadDao(app).getInfoByMd5(HashUtils.fileDigest(path, "MD5"));
		assertEquals(11, row.id);
		assertEquals(1, row.from);
		assertEquals(3, row.state);
		assertTrue(server.lastQuery("/announce_download.php").endsWith("&ad=11"));
	}

	@Test
	public void tappingAUrlAdOpensItsAddress() throws Exception {
		// Marking 11 as clicked leaves 12, the URL ad, to be shown.
		record(11, 0, yesterday(), "com.example.notify.apk");
		click(showNotification());

		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.example.com/promo", view.getDataString());
		// No request for the apk shows the URL path never starts a download.
		assertEquals(0, server.hits("/files/notify_game.apk"));
	}

	@Test
	public void aLargeDownloadShowsItsShareDone() {
		ANHS service = Robolectric.buildService(ANHS.class).create().get();
		AdNotifyInfo ad = new AdNotifyInfo();
		ad.content.name = "大型游戏";
		NotificationHelper bar = new NotificationHelper(service, 11, android.R.drawable.stat_sys_download, ad.content.name, 2, new Intent());
		// 30000000 * 100 is 3,000,000,000, more than Integer.MAX_VALUE, so "75%" is shown only if
		// the share is worked out without overflowing an int.
		new DownloadProgressListener(new DownloadThread(service, ad, bar), ad, bar).onUpdate(30000000, 40000000, 0, false);
		View view = notifications.getAllNotifications().get(0).contentView.apply(app, null);
		assertEquals("75%", ((TextView) view.findViewById(R.id.ad_progress_percent)).getText().toString());
	}

	/**
	 * The user taps the notification: its broadcast reaches the click receiver, which starts
	 * ANHS.
	 */
	private void click(Notification shown) throws Exception {
		// Sending the PendingIntent delivers its broadcast; Robolectric records the service
		// started in response instead of running it, so it is built by hand below.
		shown.contentIntent.send();
		Host.runUntil(() -> true);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(ANHS.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(ANHS.class, service).create().startCommand(0, 2);
		Host.runUntil(() -> true);
	}

	/**
	 * Fires the alarm as the system would and runs ANS until its notification is shown.
	 */
	private Notification showNotification() throws Exception {
		new AdManager(app).scheduleAd();
		// Robolectric does not fire alarms, so the alarm's PendingIntent is sent directly.
		alarms.peekNextScheduledAlarm().operation.send();
		Host.runUntil(() -> true);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(ANS.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(ANS.class, service).create().startCommand(0, 1);
		Host.runUntil(() -> server.hits("/announce_visit.php") > 0);
		return notifications.getAllNotifications().get(0);
	}

	/** A slot of the SDK's ad cache file: id, show count, last time, package. */
	private static void record(int adId, int count, long time, String packageName) throws Exception {
		new File(Storage.rootDir).mkdirs();
		RandomAccessFile file = new RandomAccessFile(Storage.rootDir + "advercache.data", "rw");
		// An empty file starts at 0; otherwise the next 100-byte boundary past the end. A first
		// record for "com.example.notify.apk" takes 4+4+8+2+22 = 40 bytes, so the second goes to
		// (40/100+1)*100 = 100. Each record must fit in its 100 bytes.
		file.seek(file.length() == 0 ? 0 : (file.length() / 100 + 1) * 100);
		file.writeInt(adId);
		file.writeInt(count);
		file.writeLong(time);
		file.writeUTF(packageName);
		file.close();
	}

	private static int showCount(int adId) throws Exception {
		RandomAccessFile file = new RandomAccessFile(Storage.rootDir + "advercache.data", "r");
		try {
			// Checks the id at the start of each slot (0, 100, 200...) and returns the count of
			// the first match, or -1 if no slot has the id.
			for (long pos = 0; pos < file.length(); pos += 100) {
				file.seek(pos);
				if (file.readInt() == adId) {
					return file.readInt();
				}
			}
			return -1;
		} finally {
			file.close();
		}
	}

	private static long yesterday() {
		return System.currentTimeMillis() - 86400000L;
	}

	/**
	 * Local time today plus dayOffset days, at hour:minute with seconds and milliseconds zeroed.
	 */
	private static long at(int dayOffset, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, dayOffset);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}

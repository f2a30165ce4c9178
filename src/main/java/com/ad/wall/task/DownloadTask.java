/*
 * Holds one download per file URL, tracked in DownloadTaskRegistry through getTask. startDownload
 * runs VerifyInstallThread, which either installs an already verified file or calls startTask.
 * startTask creates the repository record, the FileDownloader with its DownloadProgressListener
 * and the notification, then starts DownloadStartThread. pauseDownload pauses the downloader,
 * cancels the notification and broadcasts state 2. The package-private fields are shared with
 * those helper classes.
 */
package com.ad.wall.task;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.raltetia.download.RalteTiaDownloadInfo;
import com.common.receiver.StateChangeReceiver;

import common.download.DownloadRepository;
import common.env.download.FileDownloader;
import common.log.NotificationHelper;
import common.net.HttpUtil;
import common.res.Res;
import common.util.StringUtils;

public class DownloadTask {
	FileDownloader downloader;

	Context context;

	RalteTiaDownloadInfo adInfo;

	NotificationHelper notification;

	private DownloadTask(Context context, RalteTiaDownloadInfo adInfo) {
		this.context = context;
		this.adInfo = adInfo;
		Res.initService();
	}

	/**
	 * Synchronized so that concurrent calls for one URL get a single task. After completion
	 * removes the entry, a new task is made.
	 */
	public static synchronized DownloadTask getTask(Context context, RalteTiaDownloadInfo adInfo) {
		DownloadTask task = DownloadTaskRegistry.getTask(adInfo.url);
		if (task == null) {
			task = new DownloadTask(context, adInfo);
			DownloadTaskRegistry.putTask(adInfo.url, task);
		}
		return task;
	}

	/**
	 * Writes into the given object and returns that same object.
	 */
	public static RalteTiaDownloadInfo updateProgress(RalteTiaDownloadInfo info, int curFileSize, int fileSize, int speed) {
		info.curFileSize = curFileSize;
		info.fileSize = fileSize;
		info.speed = speed;
		return info;
	}

	public static void sendChangeBroadcast(Context context, RalteTiaDownloadInfo object) {
		Intent intent = new Intent("action_ad_download_change");
		intent.putExtra("adwalldownloadinfo", object);
		context.sendBroadcast(intent);
	}

	public static RemoteViews buildProgressView(Context context, RalteTiaDownloadInfo adInfo) {
		int percent = 0;
		// A zero file size shows 0% instead of dividing by zero.
		if (adInfo.fileSize == 0) {
			percent = 0;
		} else {
			// The 100L keeps the multiplication in long. For example, 2500 of 10000 gives 25, and
			// large sizes do not overflow int before the division.
			percent = (int) (adInfo.curFileSize * 100L / adInfo.fileSize);
		}
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), Res.PROGRESS_LAYOUT);
		remoteViews.setTextViewText(Res.PROGRESS_TITLE, adInfo.name);
		remoteViews.setTextViewText(Res.PROGRESS_PERCENT, percent + "%");
		remoteViews.setTextViewText(Res.PROGRESS_SPEED, StringUtils.formatSize(adInfo.speed) + "/s");
		remoteViews.setProgressBar(Res.PROGRESS_BAR, 100, percent, false);
		return remoteViews;
	}

	/**
	 * The downloader is built only once per task, so continuing after a pause reuses it. The
	 * repository row is inserted with the HTTP content length, or its state is set to 1.
	 */
	final synchronized void startTask() {
		if (downloader == null) {
			StateChangeReceiver.broadcastState(context, StateChangeReceiver.setStateInfo(adInfo, 1));
			DownloadRepository repository = new DownloadRepository(context);
			if (!repository.isCached(adInfo.url)) {
				repository.putFile(adInfo.url, adInfo.md5, HttpUtil.getContentLength(adInfo.url), 1);
			} else {
				repository.updateState(adInfo.url, 1);
			}
			downloader = new FileDownloader(context, adInfo.url, new DownloadRepository(context),
					new DownloadProgressListener(this));
		}
		// The notification is created once per task and shown again on every start.
		if (notification == null) {
			notification = new NotificationHelper(context, adInfo.id,
					android.R.drawable.stat_sys_download, adInfo.name, 0, new Intent());
		}
		notification.show(buildProgressView(context, adInfo), 0);

		startStateThread();
	}

	private void startStateThread() {
		new DownloadStartThread(this).start();
	}

	public void startDownload() {
		Thread thread = new VerifyInstallThread(this);
		thread.start();
	}

	public void pauseDownload() {
		if (downloader != null) {
			downloader.pause();
		}
		if (notification != null) {
			notification.cancel();
		}
		StateChangeReceiver.broadcastState(context, StateChangeReceiver.setStateInfo(adInfo, 2));
	}

	/**
	 * False until startTask has created a downloader.
	 */
	public boolean isRunning() {
		return (downloader != null) ? downloader.isRunning() : false;
	}
}

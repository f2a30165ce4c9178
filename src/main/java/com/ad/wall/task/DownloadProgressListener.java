/*
 * Receives progress from a DownloadTask's FileDownloader and copies sizes and speed onto the
 * task's ad info each time. On completion it broadcasts state 3, unregisters and notifies, records
 * the download, installs the file if its MD5 matches, and reports the finish to a stats URL.
 * Between updates it refreshes the notification. On a stop it broadcasts state 2 and cancels the
 * notification.
 */
package com.ad.wall.task;

import com.ad.wall.AdManager;
import com.raltetia.download.RalteTiaDownloadInfo;
import com.raltetia.download.DownloadDao;

import common.app.AppUtils;
import common.env.HashUtils;
import common.env.download.FileDownloader;
import common.cache.store.ProgressListener;
import common.log.Logger;
import common.log.ActionHelper;
import common.net.HttpUtil;
import com.common.receiver.StateChangeReceiver;

class DownloadProgressListener implements ProgressListener {
	final DownloadTask task;

	DownloadProgressListener(DownloadTask task) {
		this.task = task;
	}

	@Override
	public void onUpdate(int downloadedSize, int totalCount, int speed,
			boolean stopped) {
		RalteTiaDownloadInfo adInfo = DownloadTask.updateProgress(
				task.adInfo, downloadedSize, totalCount, speed);
		if (!stopped) {
			// Completion is downloadedSize reaching totalCount. For example, 5000 of 5000
			// completes, and a totalCount of 0 makes any unstopped update count as complete.
			if (downloadedSize >= totalCount) {
				StateChangeReceiver.broadcastState(task.context,
						StateChangeReceiver.setStateInfo(task.adInfo, 3));
				// Once removed, the next getTask for this URL builds a fresh task.
				DownloadTaskRegistry.removeTask(task.adInfo.url);
				if (task.notification != null) {
					task.notification.cancel();
				}
				DownloadDao dao = new DownloadDao(task.context);

				// A row is inserted when none exists for this package and version, otherwise the
				// existing row is updated by MD5.
				if (dao.isNotDownloadedByPackage(task.adInfo.packageName,
						task.adInfo.versionCode)) {
					dao.insertDownload(task.adInfo.url, task.adInfo.md5,
							task.adInfo.packageName, task.adInfo.versionCode,
							task.adInfo.id, 0, 3);
				} else {
					dao.updateByMd5(task.adInfo.url, task.adInfo.md5,
							task.adInfo.packageName, task.adInfo.versionCode,
							task.adInfo.id, 0, 3);
				}
				String apkpath = FileDownloader.getSavePath(task.adInfo.url);
				String digest = HashUtils.fileDigest(apkpath, "MD5");
				// A null digest or a mismatch skips the install and only logs the URL.
				if (digest != null && digest.equals(task.adInfo.md5)) {
					ActionHelper.installApk(task.context, apkpath);
				} else {
					Logger.log(getClass(), "raltetia download md5 mismatch: "
							+ task.adInfo.url);
				}
				try {
					// The server reply must parse as an integer, where 1 means success. Network or
					// parse errors are only printed.
					String[] str = AppUtils.getAppInfo(task.context);
					// report the finished download to the server
					int status = Integer.parseInt(HttpUtil.get("http://stats.example/" +
							"aer_down.php?userid="+ AdManager.getUserId(task.context) +"&id="
							+ task.adInfo.id + "&product="+str[0]));
					Logger.log(getClass(), "raltetia download post："
							+ ((status == 1) ? "success" : "fail"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (task.notification != null) {
					task.notification.show(
							DownloadTask.buildProgressView(task.context,
									adInfo), 0);
				}
			}
			// Progress and completion both send the change broadcast. A stopped update does not.
			DownloadTask.sendChangeBroadcast(task.context, adInfo);
		} else {
			StateChangeReceiver.broadcastState(task.context,
					StateChangeReceiver.setStateInfo(task.adInfo, 2));
			if (task.notification != null) {
				task.notification.cancel();
			}
		}
	}
}

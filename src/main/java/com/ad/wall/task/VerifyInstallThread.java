/*
 * Checks, off the calling thread, whether the file already exists with the expected MD5 before
 * downloading. If it does, it records state 3 in the repository and the DAO, broadcasts state 3,
 * unregisters the task and installs the file. Otherwise it calls startTask to begin the download.
 */
package com.ad.wall.task;

import com.raltetia.download.DownloadDao;
import com.common.receiver.StateChangeReceiver;

import common.app.AppUtils;
import common.env.HashUtils;
import common.download.DownloadRepository;
import common.env.download.FileDownloader;
import common.log.ActionHelper;

import java.io.File;

class VerifyInstallThread extends Thread {
	final DownloadTask task;
	VerifyInstallThread(DownloadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		String apkpath = FileDownloader.getSavePath(task.adInfo.url);
		// an already downloaded file with a matching MD5 is installed directly
		if (AppUtils.fileExists(task.context, apkpath)
				&& HashUtils.fileDigest(apkpath, "MD5").equals(task.adInfo.md5)) {
			File apkfile = new File(apkpath);
			DownloadRepository repository = new DownloadRepository(task.context);
			if (!repository.isCached(task.adInfo.url)) {
				// The stored size is the actual file length, cast to int.
				repository.putFile(task.adInfo.url, task.adInfo.md5,
						(int) apkfile.length(), 3);
			} else {
				repository.updateState(task.adInfo.url, 3);
			}
			DownloadDao dao = new DownloadDao(task.context);
			// Uses the same insert-or-update rule as DownloadProgressListener: insert by package
			// and version, otherwise update by MD5.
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
			StateChangeReceiver.broadcastState(task.context, StateChangeReceiver.setStateInfo(task.adInfo, 3));
			// Unregistering means a later click builds a fresh task for this URL.
			DownloadTaskRegistry.removeTask(task.adInfo.url);
			ActionHelper.installApk(task.context, apkpath);
		} else {
			task.startTask();
		}
	}
}

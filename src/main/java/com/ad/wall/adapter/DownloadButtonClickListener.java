/*
 * Handles clicks on an ad row's action button by branching on the button's current label, which
 * RalteTiaAdapter sets from info.state. Download and continue start the task, pause pauses it,
 * install checks the saved APK's MD5 before installing, and run launches the app.
 * DownloadTask.getTask returns the task already registered for the URL, so repeated clicks act on
 * the same download.
 */
package com.ad.wall.adapter;

import android.view.View;

import com.raltetia.download.RalteTiaDownloadInfo;
import com.raltetia.download.DownloadDao;
import com.ad.wall.task.DownloadTask;

import common.app.AppUtils;
import common.env.HashUtils;
import common.env.download.FileDownloader;
import common.log.Logger;
import common.log.ActionHelper;

class DownloadButtonClickListener implements View.OnClickListener {
	final RalteTiaAdapter adapter;
	private final ViewHolder holder;
	private final RalteTiaDownloadInfo info;

	DownloadButtonClickListener(RalteTiaAdapter adapter, ViewHolder vh,
			RalteTiaDownloadInfo item) {
		this.adapter = adapter;
		holder = vh;
		info = item;
	}

	@Override
	public void onClick(View v) {
		// These labels must match getStateLabel's strings exactly, or the click falls through
		// every branch and does nothing.
		if (holder.actionButton.getText().equals("下载")) {
			DownloadTask.getTask(adapter.context, info).startDownload();
		} else if (holder.actionButton.getText().equals("暂停")) {
			DownloadTask.getTask(adapter.context, info).pauseDownload();
		} else if (holder.actionButton.getText().equals("继续")) {
			DownloadTask.getTask(adapter.context, info).startDownload();
		} else if (holder.actionButton.getText().equals("安装")) {
			String apkpath = FileDownloader
					.getSavePath(info.url);
			// When the file is missing or its MD5 differs, state goes back to 0 so the row shows
			// the download label again.
			if (AppUtils.fileExists(adapter.context, apkpath)
					&& HashUtils.fileDigest(apkpath, "MD5").equals(info.md5)) {
				DownloadDao dao = new DownloadDao(
						adapter.context);
				// A finished-download row (state 3) is inserted only if no row exists for this MD5
				// or for this package and version.
				if (dao.isNotDownloadedByMd5(info.md5)
						|| dao.isNotDownloadedByPackage(info.packageName,
								info.versionCode)) {
					dao.insertDownload(info.url, info.md5,
							info.packageName, info.versionCode, info.id, 0, 3);
				}
				ActionHelper.installApk(
						adapter.context,
						FileDownloader.getSavePath(info.url));
			} else {
				info.state = 0;
				adapter.notifyDataSetChanged();
				Logger.toast(adapter.context, "文件已不存在，请重新下载");
			}
		} else if (holder.actionButton.getText().equals("运行")) {
			if (AppUtils.hasLaunchActivity(
					adapter.context, info.packageName)) {
				ActionHelper.launchApp(adapter.context,
						info.packageName);
			} else {
				// An app with no launch activity is set back to state 3 (install). The stored row
				// is updated by MD5 when one exists, otherwise by package and version.
				Logger.toast(adapter.context, "此应用不存在或无界面");
				info.state = 3;
				adapter.notifyDataSetChanged();
				DownloadDao dao = new DownloadDao(
						adapter.context);
				if (!dao.isNotDownloadedByMd5(info.md5))
					dao.updateStateByMd5(info.md5, 3);
				else if (!dao.isNotDownloadedByPackage(
						info.packageName, info.versionCode))
					dao.updateState(info.packageName, info.versionCode, 3);
			}
		}
	}
}

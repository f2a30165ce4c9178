/*
 * Confirm handler for the detail screen DI: starts a download of its adInfo unless a task for it
 * is already running, then closes the screen.
 */
package com.common.activity;

import android.view.View;

import com.ad.wall.task.DownloadTask;
import common.log.Logger;

class ConfirmDownloadListener implements View.OnClickListener {

	final DI activity ;
	
	ConfirmDownloadListener(DI activity) {
		this.activity = activity ;
	}
	
	@Override
	public void onClick(View v) {
		DownloadTask task = DownloadTask.getTask(activity, activity.adInfo) ;
		// A running task is only logged, and the screen is finished on both branches.
		if (task.isRunning()) {
			Logger.log(activity, activity.adInfo.name + "已在下载队列中") ;
		} else {
			task.startDownload() ;
		}
		activity.finish() ;
	}
}

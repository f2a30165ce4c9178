/*
 * Broadcasts state 1 for the task's ad, then starts the FileDownloader that startTask created, all
 * off the calling thread.
 */
package com.ad.wall.task;

import com.common.receiver.StateChangeReceiver;

class DownloadStartThread extends Thread {
	final DownloadTask task;
	DownloadStartThread(DownloadTask task) {
		this.task = task;
	}
	@Override
	public void run() {
		StateChangeReceiver.broadcastState(task.context,
				StateChangeReceiver.setStateInfo(task.adInfo, 1));
		task.downloader.start();
	}
}

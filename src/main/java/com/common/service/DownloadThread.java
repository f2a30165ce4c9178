/*
 * Runs a FileDownloader for the ad's url off the main thread, with a DownloadProgressListener that
 * draws progress and installs the file when it completes.
 */
package com.common.service;

import com.raltetia.download.AdNotifyInfo;

import common.download.DownloadRepository;
import common.env.download.FileDownloader;
import common.log.NotificationHelper;

// 下载apk，然后安装
class DownloadThread extends Thread {
	
	private final NotificationHelper notification ;
	private final AdNotifyInfo adInfo ;
	
	final ANHS service ;
	
	DownloadThread(ANHS service, AdNotifyInfo adInfo, NotificationHelper notification) {
		this.service = service ;
		this.adInfo = adInfo ;
		this.notification = notification ;
	}
	
	@Override
	public void run() {
		FileDownloader loader = new FileDownloader(service, adInfo.content.url,
				new DownloadRepository(service), new DownloadProgressListener(this, adInfo, notification)) ;
		// Set before loader.start so the path is in place when the listener installs from
		// service.downloadPath.
		service.downloadPath = FileDownloader.getSavePath(adInfo.content.url) ;
		loader.start() ;
	}
}

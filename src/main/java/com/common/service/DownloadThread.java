package com.common.service;

import com.raltetia.download.AdNotifyInfo;

import common.download.DownloadRepository;
import common.download.file.FileDownloader;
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
		FileDownloader loader = new FileDownloader(service, adInfo.content.url, adInfo.content.md5, 
				new DownloadRepository(service), new DownloadProgressListener(this, adInfo, notification)) ;
		service.downloadPath = loader.getFilePath() ;
		loader.start() ;
	}
}

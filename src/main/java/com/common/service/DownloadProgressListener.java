/*
 * Reports download progress for a notification ad. Each update redraws a progress notification. On
 * error it then cancels the notification and signals the service's error handler. Once the whole
 * file is in, it cancels the notification, launches the installer on the saved path, records the
 * download in DownloadDao and reports it to the ad server.
 */
package com.common.service;

import android.widget.RemoteViews;

import com.ad.wall.AdManager;
import com.raltetia.download.AdNotifyInfo;
import com.raltetia.download.DownloadDao;

import common.app.AppUtils;
import common.cache.store.ProgressListener;
import common.net.HttpUtil;
import common.log.ActionHelper;
import common.log.Logger;
import common.log.NotificationHelper;
import common.res.Res;
import common.util.StringUtils;

/**
 * Listener created per download by DownloadThread; reaches the service, its handler and
 * downloadPath through that thread.
 */
class DownloadProgressListener implements ProgressListener {
	
	private final NotificationHelper notification ;
	final DownloadThread downloadThread ;
	private final AdNotifyInfo adInfo ;
	DownloadProgressListener(DownloadThread downloadThread, AdNotifyInfo adInfo, NotificationHelper notification) {
		this.downloadThread = downloadThread ;
		this.adInfo = adInfo ;
		this.notification = notification ;
	}
	
	@Override
	public void onUpdate(int downloadSize, int fileSize, int speed, boolean error) {
		// percent stays 0 when fileSize is 0, avoiding division by zero. The long multiply avoids
		// int overflow: 30,000,000 of 60,000,000 bytes gives 3,000,000,000 / 60,000,000 = 50.
		int percent = 0 ;
		if (fileSize != 0) {
			percent = (int) (downloadSize * 100L / fileSize) ;
		}
		
    	RemoteViews views = new RemoteViews(downloadThread.service.getPackageName(), Res.PROGRESS_LAYOUT) ;
    	views.setTextViewText(Res.PROGRESS_TITLE, adInfo.content.name) ;
    	views.setTextViewText(Res.PROGRESS_PERCENT, percent + "%") ;
    	views.setTextViewText(Res.PROGRESS_SPEED, StringUtils.formatSize(speed) + "/s") ;
    	views.setProgressBar(Res.PROGRESS_BAR, 100, percent, false);
    	// The notification is shown even on the final or failed update, then cancelled below.
    	notification.show(views, 0);
    	
    	if (error) {
    		notification.cancel() ;
    		downloadThread.service.handler.obtainMessage(0).sendToTarget() ;
    	} else {
	    	// With fileSize 0, this is true whenever downloadSize is not negative.
	    	if (downloadSize >= fileSize) {
	    		notification.cancel() ;
	    		ActionHelper.installApk(downloadThread.service, downloadThread.service.downloadPath) ;
	    		DownloadDao dao = new DownloadDao(downloadThread.service) ;
	    		// Inserts a new row when this package at this versionCode has no download record;
	    		// otherwise updates the existing row by md5.
	    		if (dao.isNotDownloadedByPackage(adInfo.content.packageName, adInfo.content.versionCode)) {
	    			dao.insertDownload(adInfo.content.url, adInfo.content.md5, adInfo.content.packageName, adInfo.content.versionCode, adInfo.id, 1, 3) ;
	    		} else {
	    			dao.updateByMd5(adInfo.content.url, adInfo.content.md5, adInfo.content.packageName, adInfo.content.versionCode, adInfo.id, 1, 3) ;
	    		} 
	    		
				// Sends the user id, the first entry of getAppInfo and the ad id. The reply is
				// parsed as an int where 1 means success; any failure, including a non-numeric
				// reply, is only printed.
				try {
					String[] info = AppUtils.getAppInfo(downloadThread.service) ;
					String url = "http://cp.ad-platform.example/announce_download.php?userid=" + AdManager.getUserId(downloadThread.service) + "&product=" + info[0] + "&ad=" + adInfo.id ;
					String result = HttpUtil.get(url) ;
					int ret = Integer.parseInt(result) ;
					Logger.log(this.getClass(), "notify download post：" + (ret == 1 ? "success" : "fail")) ;
				} catch (Exception e) {
					e.printStackTrace();
				}
	    	}
    	}
	}
}

/*
 * Handles a clicked notification ad passed as the adinfo extra. For apk ads it shows a download
 * notification and starts a DownloadThread that downloads and installs the file; for url ads it
 * opens the address. In every case it then stops ANS and itself. Download errors come back through
 * handler, and DownloadThread writes the save path into downloadPath for DownloadProgressListener
 * to install from.
 */
package com.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.raltetia.download.AdNotifyInfo;

import common.log.ActionHelper;
import common.log.Logger;
import common.log.NotificationHelper;
import common.res.Res;

/**
 * 通知栏广告service
 * 
 * 广告类型如果是url，则直接打开对应的url地址
 * 广告类型为apk，则进行下载安装，完成相关操作
 *
 */
public class ANHS extends Service {

	/**
	 * Created on the service's thread, so error messages sent from the download thread are logged
	 * there.
	 */
	Handler handler = new DownloadErrorHandler(this) ;
	String downloadPath = "" ;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Res.initService() ;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		AdNotifyInfo adInfo = (AdNotifyInfo)intent.getSerializableExtra("adinfo") ;
		if (null != adInfo) {
			Logger.log(this.getClass(), "adType：" + adInfo.type) ;
			// The type match ignores case. Any other type does nothing but still stops both
			// services.
			if (adInfo.type.equalsIgnoreCase("apk")) {	// 下载apk
				Logger.log(this.getClass(), "download file：" + adInfo.content.url) ;
				NotificationHelper n = new NotificationHelper(this, adInfo.id, android.R.drawable.stat_sys_download, adInfo.content.name, 2, new Intent()) ;
				DownloadThread downThread = new DownloadThread(this, adInfo, n) ;
				downThread.start() ;
			} else if (adInfo.type.equalsIgnoreCase("url")) {  // 打开地址
				ActionHelper.openUrl(this, adInfo.content.url) ;
			}
		}
		// stopSelf runs right after the thread starts. The thread keeps running and still uses
		// this service for handler and downloadPath.
		this.stopService(new Intent(this, ANS.class)) ;
		this.stopSelf() ;
	}
}

/*
 * When a package is removed, loads all its recorded downloads and takes the first one in state 4.
 * It deletes the rows for that package and version, broadcasts the record with state 3 and logs
 * it. A null package name is ignored.
 */
package com.raltetia.download;

import android.content.Context;

import com.common.receiver.StateChangeReceiver;

import common.app.receiver.listener.PackageRemovedListener;
import common.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public class PackageRemovedReceiver implements PackageRemovedListener {
	@Override
	public void onPackageRemoved(Context context, String packageName) {
		if(packageName!=null){
			DownloadDao downloadDao=new DownloadDao(context);
			// getInfosByPackage returns an empty list when no row has this package, and the loop
			// then does nothing.
			ArrayList downloadInfos=downloadDao.getInfosByPackage(packageName);
			
			Iterator itr=downloadInfos.iterator();
			while(itr.hasNext()){                              
				RalteTiaDownloadInfo downloadInfo=(RalteTiaDownloadInfo) itr.next();
				
				// only the first record in state 4 is removed and reset to state 3
				if(downloadInfo.state==4){
					// Deletes every row with this package and version code, not only the record
					// found.
					downloadDao.deleteByPackage(packageName, downloadInfo.versionCode);
					
					downloadInfo.state=3;
					
					StateChangeReceiver.broadcastState(context, downloadInfo);
					
					Logger.log(getClass(), "remove：packName--->"+packageName+" versionCode："+downloadInfo.versionCode);
					
					break;
				}
			}
		}
	}
}

/*
 * Receives download-state broadcasts for the ad list screen W, copies the new state onto the
 * matching list entry and asks the adapter to redraw.
 */
package com.common.activity;

import android.content.Intent;

import com.raltetia.download.RalteTiaDownloadInfo;
import com.ad.wall.listener.StateListener;

class AdStateUpdater implements StateListener {
	
	final W activity ;
	
	AdStateUpdater(W activity) {
		this.activity = activity ;
	}
	
	@Override
	public void onStateChanged(Intent intent) {
		RalteTiaDownloadInfo downloadInfo = (RalteTiaDownloadInfo)intent.getSerializableExtra("adwallstateinfo") ;
		if (null != downloadInfo) {
			// Entries are matched by url, and the loop stops at the first match, so only one entry
			// changes even if several share a url. The adapter is refreshed even when nothing
			// matched.
			for (int i=0; i<activity.adList.size(); i++) {
				if (activity.adList.get(i).url.equals(downloadInfo.url)) {
					activity.adList.get(i).state = downloadInfo.state ;
					break ;
				}
			}
			activity.adapter.notifyDataSetChanged() ;
		}
	}
}

/*
 * Applies a delivered ad list to W: replaces its adList, builds a fresh RalteTiaAdapter over it
 * and sets that adapter on the list view. It runs on the thread that created it in W.setupList.
 */
package com.common.activity;

import android.os.Handler;
import android.os.Message;

import com.ad.wall.adapter.RalteTiaAdapter;
import com.raltetia.download.RalteTiaDownloadInfo;

import java.util.ArrayList;

class ListUpdateHandler extends Handler {
	
	final W activity ;
	ListUpdateHandler(W activity) {
		this.activity = activity ;
	}
		
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Unchecked cast: msg.obj must be the ArrayList sent by ListLoadCallback. The new adapter
		// also replaces the one that AdStateUpdater and onResume refresh.
		activity.adList = (ArrayList<RalteTiaDownloadInfo>)msg.obj ;
		activity.adapter = new RalteTiaAdapter(activity, activity.listView, activity.adList);
		activity.listView.setAdapter(activity.adapter) ; 
	}
}

/*
 * Forwards ad lists from the loader to the given handler as the message obj, so ListUpdateHandler
 * applies them on the handler's thread. The updated and cached lists take the same path, and what
 * is left at 0 for both.
 */
package com.common.activity;

import android.os.Handler;
import android.os.Message;

import com.ad.wall.AdListListener;

import java.util.ArrayList;

class ListLoadCallback implements AdListListener {
	private final Handler handler ;
	final W activity ;
	
	ListLoadCallback(W activity, Handler handler) {
		this.activity = activity ;
		this.handler = handler ;
	}

	@Override
	public void onListUpdated(ArrayList adList) {
		Message m = handler.obtainMessage();
		m.obj = adList;
		m.sendToTarget();
	}

	@Override
	public void onCachedListLoaded(ArrayList adList) {
		Message m = handler.obtainMessage();
		m.obj = adList;
		m.sendToTarget();
	}
}

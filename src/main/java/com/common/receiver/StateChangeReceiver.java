/*
 * Carries download-state changes from senders to a listener. broadcastState sends the info under
 * the action and extra name that onReceive and AdStateUpdater expect, and onReceive hands matching
 * intents to the listener. setStateInfo sets the state in place and returns the same object, so
 * its result can go straight into broadcastState.
 */
package com.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raltetia.download.RalteTiaDownloadInfo;
import com.ad.wall.listener.StateListener;

public class StateChangeReceiver extends BroadcastReceiver {

	private StateListener listener ;
	public StateChangeReceiver(StateListener listener) {
		this.listener = listener ;
	}
	
	public static RalteTiaDownloadInfo setStateInfo(RalteTiaDownloadInfo info, int state) {
		info.state = state ;
		return info ;
	}
	
	public static void broadcastState(Context context, RalteTiaDownloadInfo info) {
		Intent intent = new Intent("action_ad_state_changed") ;
		intent.putExtra("adwallstateinfo", info) ;
		context.sendBroadcast(intent) ;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("action_ad_state_changed")) {
			// With a null listener, the receiver does nothing.
			if (listener != null) listener.onStateChanged(intent) ;
		}
	}
}

/*
 * Starts the ANS service when it receives the broadcast action below; other actions are ignored.
 */
package com.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.common.service.ANS;

public class TReceiver extends BroadcastReceiver {

	/**
	 * Senders must use this action name for onReceive to start the service.
	 */
	public static String ACTION_NAME = "COM_COMMON_ACTION_T" ;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ACTION_NAME)) {
			Intent i = new Intent(context, ANS.class);
			context.startService(i);
		}
	}

}

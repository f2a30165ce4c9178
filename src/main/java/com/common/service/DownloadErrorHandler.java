/*
 * Logs a download error for messages with what 0, which DownloadProgressListener sends on failure;
 * other codes are ignored.
 */
package com.common.service;

import android.os.Handler;
import android.os.Message;

import common.log.Logger;

class DownloadErrorHandler extends Handler {
	final ANHS service ;
	DownloadErrorHandler(ANHS service) {
		this.service = service ;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what) {
			case 0 : Logger.log(service, "download error") ;
		}
	}
}

/*
 * Click handler that closes the detail screen DI without downloading; DI uses it for its cancel
 * area.
 */
package com.common.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final DI activity ;
	
	FinishClickListener(DI activity) {
		this.activity = activity ;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish() ;
	}
}

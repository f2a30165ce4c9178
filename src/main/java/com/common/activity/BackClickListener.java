/*
 * Click handler that closes the list activity W; W uses it for its back button.
 */
package com.common.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final W activity ;
	BackClickListener(W activity) {
		this.activity = activity ;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish() ;
	}
}

/*
 * Clears the contents screen's exitPending flag on any message, so a delayed message can end a
 * pending-exit window.
 */
package com.veldalio.book;

import android.os.Handler;
import android.os.Message;

class ContentTimeoutHandler extends Handler
{
	final Content content;

	ContentTimeoutHandler(final Content content)
	{
		this.content = content;
	}
	
	@Override
	public void handleMessage(final Message msg)
	{
		content.exitPending = false;
	}
}

/*
 * Clears the reader's backPressedOnce flag whenever any message arrives, whatever its content.
 */
package com.veldalio.book;

import android.os.Handler;
import android.os.Message;

class ResetFlagHandler extends Handler
{
	final Text text;

	ResetFlagHandler(final Text text)
	{
		this.text = text;
	}

	@Override
	public void handleMessage(final Message msg)
	{
		text.backPressedOnce = false;
	}
}

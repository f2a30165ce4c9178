/*
 * Shows the current time in the reader's clock view, then reposts the reader's clockTicker after
 * 1000 ms to keep the clock updating.
 */
package com.veldalio.book;

import com.veldalio.common.ShortcutHelper;

class ClockUpdateRunnable implements Runnable
{
	final Text text;

	ClockUpdateRunnable(final Text text)
	{
		this.text = text;
	}

	@Override
	public void run()
	{
		text.timeView.setText(ShortcutHelper.getTime());
		text.handler.postDelayed(text.clockTicker, 1000);
	}
}

/*
 * Scrolls the reader's scroll view to scrollOffset as read at run time, not creation.
 */
package com.veldalio.book;

class ScrollToPagePositionRunnable implements Runnable
{
	final Text text;

	ScrollToPagePositionRunnable(final Text text)
	{
		this.text = text;
	}

	@Override
	public void run()
	{
		text.textScrollView.scrollTo(0, text.scrollOffset);
	}
}

/*
 * Moves the reader's scroll view to whatever scrollOffset holds when this runs.
 */
package com.veldalio.book;

class ScrollToSavedOffsetRunnable implements Runnable
{
	final Text text;

	ScrollToSavedOffsetRunnable(final Text text)
	{
		this.text = text;
	}

	@Override
	public void run()
	{
		text.textScrollView.scrollTo(0, text.scrollOffset);
	}
}

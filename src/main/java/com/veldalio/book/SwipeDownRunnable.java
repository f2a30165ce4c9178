/*
 * Moves the reader's scroll view down by whole lines, one fewer than fit the viewport: viewport
 * 1000 with line height 60 gives (16-1)*60 = 900 pixels.
 */
package com.veldalio.book;

class SwipeDownRunnable implements Runnable
{
	final SwipePageListener parent;

	SwipeDownRunnable(final SwipePageListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void run()
	{
		parent.text.scrollOffset += (parent.text.textScrollView.getMeasuredHeight() / parent.text.textView.getLineHeight() - 1) * parent.text.textView.getLineHeight();
		parent.text.textScrollView.scrollTo(0, parent.text.scrollOffset);
	}
}

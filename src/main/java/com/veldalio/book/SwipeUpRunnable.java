/*
 * Moves the reader's scroll view up by one screen less one line in whole lines, mirroring
 * SwipeDownRunnable, so the previous top line stays visible after the turn.
 */
package com.veldalio.book;

class SwipeUpRunnable implements Runnable
{
	final SwipePageListener parent;

	SwipeUpRunnable(final SwipePageListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void run()
	{
		// 不完全一屏去掉
		parent.text.scrollOffset -= (parent.text.textScrollView.getMeasuredHeight() / parent.text.textView.getLineHeight() - 1) * parent.text.textView.getLineHeight();
		parent.text.textScrollView.scrollTo(0, parent.text.scrollOffset);
	}
}

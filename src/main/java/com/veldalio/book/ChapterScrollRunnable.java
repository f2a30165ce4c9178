/*
 * Scrolls the reader's scroll view to the Y position the reader computes for a stored character
 * offset, reached via the posting bookmark listener.
 */
package com.veldalio.book;

class ChapterScrollRunnable implements Runnable
{
	final BookmarkItemClickListener parent;
	private final int offset;
	
	ChapterScrollRunnable(final BookmarkItemClickListener parent, int offset)
	{
		this.parent = parent;
		this.offset = offset;
	}

	@Override
	public void run()
	{
		parent.text.textScrollView.scrollTo(0, parent.text.getScrollOffset(offset));
	}
}

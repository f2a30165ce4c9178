/*
 * Scrolls the book-info intro scroll view to X equal to the intro content's measured width, with Y
 * at 0.
 */
package com.veldalio.book;

class ScrollToEndRunnable implements Runnable
{
	final BookInformation bookInfo;

	ScrollToEndRunnable(final BookInformation bookInfo)
	{
		this.bookInfo = bookInfo;
	}
	
	@Override
	public void run()
	{
		bookInfo.introScroll.scrollTo(bookInfo.introVertical.getMeasuredWidth(), 0);
	}
}

package com.veldalio.book;

import android.view.View;

import com.veldalio.view.TextViewListener;

/**
 * Defers setting the book intro until the view has finished layout.
 */
class Style2IntroListener implements TextViewListener
{
	final BookInformation bookInfo;
	private final String intro;

	/**
	 * Sets the intro text after layout.
	 */
	Style2IntroListener(final BookInformation bookInfo, String intro)
	{
		this.bookInfo = bookInfo;
		this.intro = intro;
	}

	@Override
	public void onLayoutFinished(View view)
	{
		// Runs after layout, when the view's width is known for wrapping.
		bookInfo.introText.setText(intro);
	}

	/**
	 * Nothing happens after drawing; only the layout callback sets the text.
	 */
	@Override
	public void onDrawFinished(View view)
	{
	}
}

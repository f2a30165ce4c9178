package com.veldalio.book;

import android.view.View;

import com.veldalio.view.TextViewListener;

class BookInfoTapListener implements TextViewListener
{
	final BookInformation bookInfo;
	private final String tagName;

	/**
	 * Selects the given tag in the intro text once layout completes.
	 */
	BookInfoTapListener(final BookInformation bookInfo, String category)
	{
		this.bookInfo = bookInfo;
		tagName = category;
	}

	@Override
	public void onLayoutFinished(View view)
	{
		// Runs after layout, when the tags exist to select.
		bookInfo.introText.setText(tagName);
	}

	@Override
	public void onDrawFinished(View view)
	{
	}
}

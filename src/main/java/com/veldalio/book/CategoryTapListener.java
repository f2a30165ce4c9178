package com.veldalio.book;

import android.view.View;

import com.veldalio.view.TextViewListener;

class CategoryTapListener implements TextViewListener
{
	final BookInformation bookInfo;
	private final String tagName;

	/**
	 * Selects the given category tag in the intro text after layout.
	 */
	CategoryTapListener(final BookInformation bookInfo, String category)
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

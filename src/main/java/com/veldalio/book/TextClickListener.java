package com.veldalio.book;

import android.view.View;

class TextClickListener implements View.OnClickListener
{
	final Text text;

	/**
	 * Opens the table of contents for the reader.
	 */
	TextClickListener(final Text text)
	{
		this.text = text;
	}

	@Override
	public void onClick(View v)
	{
		text.showContentActivity();
	}
	
}

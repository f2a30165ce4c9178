/*
 * Delegates every click to the reader's showContentActivity, with no other state change.
 */
package com.veldalio.book;

import android.view.View;

class CatalogClickListener implements View.OnClickListener
{
	final Text text;

	CatalogClickListener(final Text text)
	{
		this.text = text;
	}

	@Override
	public void onClick(View v)
	{
		text.showContentActivity();
	}
	
}

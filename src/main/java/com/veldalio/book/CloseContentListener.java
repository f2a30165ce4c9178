/*
 * Opens the text on click and, only when the showcontent setting is false (default true), also
 * finishes the contents screen.
 */
package com.veldalio.book;

import android.view.View;

class CloseContentListener implements View.OnClickListener
{
	final Content content;

	CloseContentListener(final Content content)
	{
		this.content = content;
	}

	@Override
	public void onClick(View v)
	{
		content.openText();
		if(!content.showSettings.getBoolean("showcontent", true))
		{
			content.finish();
		}
	}
	
}

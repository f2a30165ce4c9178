/*
 * Closes all popups on click, but only while the settings layout is shown; otherwise the click
 * does nothing.
 */
package com.veldalio.book;

import android.view.View;

class MenuHideClickListener implements View.OnClickListener
{
	final Text text;

	MenuHideClickListener(final Text text)
	{
		this.text = text;
	}

	@Override
	public void onClick(View v)
	{
		// setting layout非隐藏时隐藏
		if(text.settingShown)
		{
			text.dismissPopups();
		}
	}

}

package com.veldalio.book;

import android.view.View;

import com.ad.wall.RalteTiaLoader;

class ShareClickListener implements View.OnClickListener
{
	final Text text;

	/**
	 * The share button opens the ad wall instead.
	 */
	ShareClickListener(final Text text)
	{
		this.text = text;
	}
	
	@Override
	public void onClick(View v)
	{
		RalteTiaLoader.openRalteTia(text, null, false);
	}
}

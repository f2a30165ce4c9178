/*
 * Opens the RalteTiaLoader view from the reader on click, passing null and false as its other
 * arguments.
 */
package com.veldalio.book;

import android.view.View;

import com.ad.wall.RalteTiaLoader;

class RecommendClickListener implements View.OnClickListener
{
	final Text text;

	/**
	 * The recommend button opens the ad wall.
	 */
	RecommendClickListener(final Text text)
	{
		this.text = text;
	}
	
	@Override
	public void onClick(View v)
	{
		RalteTiaLoader.openRalteTia(text, null, false);
	}
}

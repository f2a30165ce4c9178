/*
 * Sets the guide pager to GONE on any click; it holds the PageModeListener only to reach that
 * listener's reader.
 */
package com.veldalio.book;

import android.view.View;

class GuideDismissListener implements View.OnClickListener
{
	final PageModeListener pageModeListener;

	/**
	 * Hides the guide pager opened by PageModeListener.
	 */
	GuideDismissListener(final PageModeListener pageModeListener)
	{
		this.pageModeListener = pageModeListener;
	}

	@Override
	public void onClick(View v)
	{
		pageModeListener.text.guidePager.setVisibility(View.GONE);
	}

}

package com.veldalio.book;

import android.view.View;

class GuideDismissListener implements View.OnClickListener
{
	final SettingsClickListener settingsListener;

	/**
	 * Hides the guide pager opened by SettingsClickListener.
	 */
	GuideDismissListener(final SettingsClickListener settingsListener)
	{
		this.settingsListener = settingsListener;
	}

	@Override
	public void onClick(View v)
	{
		settingsListener.text.guidePager.setVisibility(View.GONE);
	}

}

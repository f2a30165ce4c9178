/*
 * Restores the settings button's normal background when the settings popup closes, undoing the
 * pressed look set when it opened.
 */
package com.veldalio.book;

import android.widget.PopupWindow;

import com.anbook.book5108.R;

// reset settings button background 
class SettingsPopupDismissListener implements PopupWindow.OnDismissListener
{
	final Text text;

	SettingsPopupDismissListener(final Text text)
	{
		this.text = text;
	}
	
	@Override
	public void onDismiss()
	{
		text.settingsButton.setBackgroundResource(R.drawable.setting_shezhi_bg);
	}
}

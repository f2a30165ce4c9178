/*
 * Opens the settings popup for the clicked view and gives the settings button its pressed
 * background; SettingsPopupDismissListener restores it on close.
 */
package com.veldalio.book;

import android.view.View;

import com.anbook.book5108.R;

// show settings popup
class SettingsButtonListener implements View.OnClickListener
{
	final Text text;

	SettingsButtonListener(final Text text)
	{
		this.text = text;
	}

	@Override
	public void onClick(View v)
	{
		text.showSettingPopup(v);
		text.settingsButton.setBackgroundResource(R.drawable.setting_shezhi_after);
	}
}

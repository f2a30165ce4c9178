/*
 * Maps the portrait or landscape button to an ActivityInfo orientation constant and applies it via
 * setScreenOrientation; any other id falls back to portrait.
 */
package com.veldalio.book;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.anbook.book5108.R;

class ScreenOrientationListener implements View.OnClickListener
{
	final Text text;

	ScreenOrientationListener(final Text text)
	{
		this.text = text;
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.text_setting_shezhi_tv_screen_orientation_portrait:
				text.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			case R.id.text_setting_shezhi_tv_screen_orientation_landscape:
				text.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				// Only a switch to landscape records haschangescreenorientation; choosing portrait
				// leaves the flag as it was.
				text.readSettings.putBoolean("haschangescreenorientation", true);
				break;
			default:
				text.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
		}
		text.setScreenOrientation(text.screenOrientation);
	}
}

/*
 * Toggles the settings panel, with settingShown as the only record of which state is current.
 * Opening hides the banner, disables both reading views, shows and animates the panel and re-arms
 * the add-bookmark button; closing re-enables the views, animates the banner back and removes the
 * settings layout.
 */
package com.veldalio.book;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.anbook.book5108.R;

class SettingsPanelToggleListener implements View.OnClickListener
{
	final Text text;

	SettingsPanelToggleListener(final Text text)
	{
		this.text = text;
	}

	@Override
	public void onClick(View v)
	{
		if(!text.settingShown)
		{
			// INVISIBLE keeps the banner's layout space, unlike the GONE used for the settings
			// layout on close.
			text.bannerLayout.setVisibility(View.INVISIBLE);
			text.textScrollView.setEnabled(false);
			text.pageView.setEnabled(false);
			text.settingLayout.setVisibility(View.VISIBLE);
			final Animation fromLeft = AnimationUtils.loadAnimation(text, R.anim.drop_from_left);
			text.settingPanel.startAnimation(fromLeft);
			
			// This re-enables the add-bookmark button that BookmarkClickListener disabled after
			// its last use.
			text.addBookMarkButton.setBackgroundResource(R.drawable.setting_jiarushuqian_before);
			final Animation out= AnimationUtils.loadAnimation(text, R.anim.drop_from_up);
			text.addBookMarkButton.startAnimation(out);
			text.addBookMarkButton.setEnabled(true);
			
			text.settingShown = true;
		}else
		{
			text.bannerLayout.setVisibility(View.VISIBLE);
			text.textScrollView.setEnabled(true);
			text.pageView.setEnabled(true);
			final Animation out= AnimationUtils.loadAnimation(text, R.anim.drop_from_up);
			text.bannerLayout.startAnimation(out);
			text.settingLayout.setVisibility(View.GONE);
			
			text.settingShown = false;
		}
	}
}

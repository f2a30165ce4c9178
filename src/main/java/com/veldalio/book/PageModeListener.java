/*
 * Switches between pageMode 1, which reads through the scroll view, and pageMode 2, which uses the
 * page view. Popups close first, choosing the active mode returns early, and the first switch to
 * mode 2 in portrait shows a one-page guide before setPageMode applies the mode.
 */
package com.veldalio.book;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.anbook.book5108.R;
import com.veldalio.book.adapter.GuidePagerAdapter;

// 设置
class PageModeListener implements View.OnClickListener
{
	final Text text;

	PageModeListener(final Text text)
	{
		this.text = text;
	}

	@Override
	public void onClick(View v)
	{
		// 关闭所有弹出窗口
		text.dismissPopups();
		switch(v.getId())
		{
			case R.id.text_setting_shezhi_tv_page_mode_up_down:
				// Returning here skips setPageMode, so tapping the active mode only closes the
				// popups.
				if(text.pageMode == 1) return;
				text.pageMode = 1;
				break;
			case R.id.text_setting_shezhi_tv_page_mode_left_right:
				if(text.pageMode == 2) return;
				text.pageMode = 2;
				text.readSettings.putBoolean("haschangepagemode", true);
				// show guide
				if(text.readSettings.getBoolean("hasshowguide", false) == false)
				{
					// 如果当前是横屏显示，不显示guide
					if(text.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
					{
						text.readSettings.putBoolean("hasshowguide", true);
						text.guidePager.setVisibility(View.VISIBLE);
						View guideItem1 = text.inflater.inflate(R.layout.text_guide_item02, null);
						guideItem1.setOnClickListener(new GuideDismissListener(this));
						// Clearing first leaves the adapter with exactly this single guide page.
						text.guideViews.clear();
						text.guideViews.add(guideItem1);
						text.guidePager.setAdapter(new GuidePagerAdapter(text.guideViews));
					}
				}
				break;
		}
		text.setPageMode(text.pageMode);
	}
	
}

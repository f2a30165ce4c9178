/*
 * Hides the guide pager with GONE on click, so it no longer takes layout space.
 */
package com.veldalio.book;

import android.view.View;

// 点掉引导界面
class HideGuideClickListener implements View.OnClickListener
{
	final Text text;

	HideGuideClickListener(final Text text)
	{
		this.text = text;
	}

	@Override
	public void onClick(View v)
	{
		text.guidePager.setVisibility(View.GONE);
	}
}

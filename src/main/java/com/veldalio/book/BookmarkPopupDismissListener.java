/*
 * Puts the bookmark button back to its normal background when the bookmark popup closes, undoing
 * the pressed look BookmarkButtonListener sets.
 */
package com.veldalio.book;

import android.widget.PopupWindow;

import com.anbook.book5108.R;

// reset bookmark button background
class BookmarkPopupDismissListener implements PopupWindow.OnDismissListener
{
	final Text text;

	BookmarkPopupDismissListener(final Text text)
	{
		this.text = text;
	}
	
	@Override
	public void onDismiss()
	{
		text.bookMarkButton.setBackgroundResource(R.drawable.setting_shuqian_bg);
	}
}

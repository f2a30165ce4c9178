/*
 * Opens the bookmark popup for the clicked view and gives the bookmark button its pressed
 * background; BookmarkPopupDismissListener restores it on close.
 */
package com.veldalio.book;

import android.view.View;

import com.anbook.book5108.R;

// show bookmark popup
class BookmarkButtonListener implements View.OnClickListener
{
	final Text text;

	BookmarkButtonListener(final Text text)
	{
		this.text = text;
	}

	@Override
	public void onClick(View v)
	{
		text.showBookMarkPopup(v);
		text.bookMarkButton.setBackgroundResource(R.drawable.setting_shuqian_after);
	}
}

/*
 * Advances to the next chapter, or opens the shuba_url string once chapterIndex equals the chapter
 * count.
 */
package com.veldalio.book;

import android.view.View;

import com.anbook.book5108.R;

import common.log.ActionHelper;

class NextChapterClickListener implements View.OnClickListener
{
	final Text text;

	NextChapterClickListener(final Text text)
	{
		this.text = text;
	}

	@Override
	public void onClick(View v)
	{
		// 已经读到最后一章时
		if(text.chapterIndex == text.chapters.size())
		{
			ActionHelper.openUrl(text, text.getResources().getString(R.string.shuba_url));
		}else
		{
			// Pre-increment stores the new index before loadChapter reads it.
			text.loadChapter(++text.chapterIndex, true);
		}
	}
}

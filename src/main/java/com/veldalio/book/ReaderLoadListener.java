/*
 * Gives the page view its text and font size on layout, and on the first draw restores the saved
 * character offset when this chapter is the last one read.
 */
package com.veldalio.book;

import android.view.View;

import com.veldalio.view.ViewEventListener;

// implement ViewEventListener interface
class ReaderLoadListener implements ViewEventListener
{
	final Text text;

	ReaderLoadListener(final Text text)
	{
		this.text = text;
	}

	@Override
	public void onPageLayout(View view)
	{
		text.pageView.setText(text.currentText, text.fontSize);
	}

	@Override
	public void onPageDraw(View view)
	{
		// 如果是最后一次阅读的章节，优先按照 文本偏移位置， 滚动到最后阅读位置
		if(!text.offsetRestored && text.readSettings.getInt("lastread", 0) == text.chapterIndex)
		{
			int offset = text.readSettings.getInt("lastreadoffset", 0);
			text.pageView.jumpToCharOffset(offset);
		}
		// Setting the flag after the first draw, matched or not, stops later redraws from jumping
		// back to the saved offset.
		text.offsetRestored = true;
	}
}

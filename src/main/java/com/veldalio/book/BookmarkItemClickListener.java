/*
 * Jumps to a tapped bookmark: reads chapter and character offset from the row, loads that chapter
 * only if it differs from the current one, moves to the offset in the active page mode, then
 * closes the popups.
 */
package com.veldalio.book;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

class BookmarkItemClickListener implements AdapterView.OnItemClickListener
{
	final Text text;

	BookmarkItemClickListener(final Text text)
	{
		this.text = text;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id)
	{
		Cursor itemCursor = (Cursor) parent.getAdapter().getItem(position);
		int chapterIndexMark = itemCursor.getInt(itemCursor.getColumnIndex("chapterNum"));
		int charOffset = itemCursor.getInt(itemCursor.getColumnIndex("charOff"));
		
		// 如果选中的是跳转到非当前章节
		if(text.chapterIndex != chapterIndexMark)
		{
			text.chapterIndex = chapterIndexMark;
			text.loadChapter(text.chapterIndex, true);
		}
		// In scroll mode the scroll is queued with post to run later on the UI thread rather than
		// immediately.
		if(text.pageMode == 1)
		{
			// 滚动到将要阅读的位置
			text.textScrollView.post(new ChapterScrollRunnable(this, charOffset));
		}else if(text.pageMode == 2)
		{
			text.pageView.jumpToCharOffset(charOffset);
		}
		text.dismissPopups();
	}
}

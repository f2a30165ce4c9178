/*
 * Saves the current reading position as a BookMark row. It disables the add button behind a drop
 * animation, reads a character offset and text snippet according to pageMode, and inserts a row
 * unless one with the same chapter and offset already exists. After inserting it requeries the
 * shared bookmark cursor so lists bound to it refresh.
 */
package com.veldalio.book;

import android.content.ContentValues;
import android.database.Cursor;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.anbook.book5108.R;
import com.veldalio.util.ToastUtil;
import com.veldalio.common.ShortcutHelper;

// 加入书签
class BookmarkClickListener implements View.OnClickListener
{
	final Text text;

	BookmarkClickListener(final Text text)
	{
		this.text = text;
	}

	@Override
	public void onClick(View v)
	{
		text.addBookMarkButton.setBackgroundResource(R.drawable.setting_jiarushuqian_after);
		final Animation out= AnimationUtils.loadAnimation(text, R.anim.drop_from_up);
		out.setAnimationListener(new BookmarkAnimationListener(this));
		text.addBookMarkButton.startAnimation(out);
		text.addBookMarkButton.setEnabled(false);
		
		int position = 0;
		String markInfo = "";
		// Mode 1 uses the scroll view, saving scroll Y into scrollOffset and mapping it to an
		// offset and page text; mode 2 asks the page view for the characters before its current
		// page and its first line.
		if(text.pageMode == 1)
		{
			text.scrollOffset = text.textScrollView.getScrollY();
			position = text.getCharOffset(text.scrollOffset);
			markInfo = text.getPageText(text.scrollOffset);
		}else if(text.pageMode == 2)
		{
			position = text.pageView.countCharsBeforeCurrent();
			markInfo = text.pageView.getFirstLine();
		}
		// 已存在，无需重复添加
		Cursor found = text.database.rawQuery("select * from BookMark where chapterNum = " + text.chapterIndex + " and charOff = " + position, null);
		// A matching row counts as a duplicate, so this listener never adds a second row for one
		// chapter and offset.
		if (found.moveToFirst())
		{
		    ToastUtil.show(text, "该书签已存在");
		}else
		{
			ContentValues cv = new ContentValues();
			cv.put("chapterNum", text.chapterIndex);
			cv.put("charOff", position);
			cv.put("markTitle", text.chapterTitle);
			cv.put("markInfo", markInfo);
			cv.put("markTime", ShortcutHelper.getDateTime());
			text.database.insert("BookMark", null, cv);
			// Inform cursor's observer that data has changed
			text.bookMarkCursor.requery();
			ToastUtil.show(text, "加入书签成功");
		}
		found.close();
	}
}

/*
 * Turns drags on the scroll view into page turns: drag start steps back a screen or, at the top,
 * loads the previous chapter; drag end steps forward or, at the bottom, loads the next chapter.
 */
package com.veldalio.book;

import android.graphics.PointF;
import android.view.View;

import com.veldalio.view.DragListener;

class SwipePageListener implements DragListener
{
	final Text text;

	SwipePageListener(final Text text)
	{
		this.text = text;
	}

	@Override
	public void onDragStart(final View view, final PointF offsetInView)
	{
		// set scroll offset to current offset
		text.scrollOffset = text.textScrollView.getScrollY();
		// 内容已滚动到最顶部
		if(text.scrollOffset <=0)
		{
			// 打开上一章节
			text.loadChapter(--text.chapterIndex, true);
		}else
		{
			// 滚动一屏翻页
			text.textScrollView.post(new SwipeUpRunnable(this));
		}
	}

	@Override
	public void onDragEnd(final View view, final PointF offsetInView)
	{
		// Bottom means scroll Y is at least text height minus viewport height, the largest scroll
		// the content allows.
		text.scrollOffset = text.textScrollView.getScrollY();
		// 内容已滚动到最底部
		if(text.scrollOffset >= text.textView.getMeasuredHeight() - text.textScrollView.getMeasuredHeight())
		{
			// 打开下一章节
			text.loadChapter(++text.chapterIndex, true);
		}else
		{
			// 滚动一屏翻页
			text.textScrollView.post(new SwipeDownRunnable(this));
		}
	}
}

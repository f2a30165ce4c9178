/*
 * Links the page view to chapter loading and progress: flipping before the first or past the last
 * page loads the neighbouring chapter, and each page change updates the progress label.
 */
package com.veldalio.book;

import com.veldalio.util.ToastUtil;
import com.veldalio.common.ShortcutHelper;
import com.veldalio.view.PageChangeListener;

// implement PageChangeListener interface
class PageNavigationListener implements PageChangeListener
{
	final Text text;

	PageNavigationListener(final Text text)
	{
		this.text = text;
	}

	@Override
	public void onFlipPastFirst()
	{
		// 打开上一章节
		text.loadChapter(--text.chapterIndex, true);
	}

	@Override
	public void onPageChanged(int currentPageIndex, int maxPageSize)
	{
		// Integer percent of the chapter read, e.g. page index 4 of 10 gives (4+1)*100/10 = 50;
		// the last page gives 100.
		int chapterProgress = (currentPageIndex + 1) * 100 / maxPageSize;

		if (text.chapterIndex == text.chapters.size()
				&& chapterProgress == 100)
		{
			// 已看完最后一章
			text.readSettings.putBoolean("hasreadallbook", true);
			ToastUtil.show(text, "恭喜你看完全书");
		}
		// 设置进度
		text.progressView.setText(ShortcutHelper.formatPercent(text.percentProgress
				+ text.chapterProgress
				* chapterProgress));
	}

	@Override
	public void onFlipPastLast()
	{
		// 打开下一章节
		text.loadChapter(++text.chapterIndex, true);
	}
}

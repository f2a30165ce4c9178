/*
 * Recomputes chapter progress whenever the scroll view's bounds change, updates the progress label
 * and tracks reaching the bottom.
 */
package com.veldalio.book;

import com.anbook.book5108.R;
import com.veldalio.util.ToastUtil;
import com.veldalio.common.ShortcutHelper;
import com.veldalio.view.BoundsListener;

class ScrollProgressUpdater implements BoundsListener
{
	final Text text;

	ScrollProgressUpdater(final Text text)
	{
		this.text = text;
	}

	@Override
	public void onBoundsChanged(int left, int top, int right, int bottom)
	{
		int totalHeight;
		// Taking the smaller height means text shorter than the viewport reads as 100 percent at
		// top 0.
		if(text.textView.getMeasuredHeight() < text.textScrollView.getMeasuredHeight())
		{
			totalHeight = text.textView.getMeasuredHeight();
		}else
		{
			totalHeight = text.textScrollView.getMeasuredHeight();
		}
		int offset = top + totalHeight;
		// Percent of text above the viewport's bottom edge, e.g. top 600, viewport 400, text 1000
		// gives (600+400)*100/1000 = 100.
		int progress = offset * 100 / text.textView.getMeasuredHeight();
		if(progress == 100)
		{
			// 已滚动到最底部
			if(!text.atBottom)
			{
				if(text.chapterIndex == text.chapters.size())
				{
					text.readSettings.putBoolean("hasreadallbook", true);
					ToastUtil.show(text, "恭喜你看完全书，更多电子书下载请去：" + text.getResources().getString(R.string.shuba_url));
				}
				// atBottom latches at 100 so the last-chapter notice fires once per arrival; any
				// lower progress clears it.
				text.atBottom = true;
			}
		}else
		{
			text.atBottom = false;
		}
		text.progressView.setText(ShortcutHelper.formatPercent(text.percentProgress + text.chapterProgress * progress));
	}
}

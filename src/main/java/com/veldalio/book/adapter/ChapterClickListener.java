/*
 * Opens the chapter reader when a chapter title is tapped, passing the chapter number as the
 * "filenum" extra.
 */
package com.veldalio.book.adapter;

import android.content.Intent;
import android.view.View;

import com.veldalio.book.Text;
import com.veldalio.util.ToastUtil;

class ChapterClickListener implements View.OnClickListener {
	final ChapterListAdapter chapterAdapter;
	private final int position;

	ChapterClickListener(ChapterListAdapter chapterAdapter, int position) {
		this.chapterAdapter = chapterAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// List positions start at 0 and chapter numbers at 1, so position 0 opens chapter 1 and
		// position 4 opens chapter 5.
		int chapterNumber = position + 1;
		chapterAdapter.activity.startActivity(new Intent(chapterAdapter.activity, Text.class).putExtra("filenum", chapterNumber));
		// When the showcontent flag is off, the list activity closes once the reader is launched.
		if(!chapterAdapter.showContent){
			chapterAdapter.activity.finish();
		}
		ToastUtil.log(getClass(), "show text " + chapterNumber);
	}
}

/*
 * Holds the four text views of one bookmark row while BookmarkAdapter.bindView fills them.
 */
package com.veldalio.book.adapter;

import android.widget.TextView;

// viewholder模式
class BookmarkViewHolder {
	TextView chapterView;
	TextView infoView;
	TextView dateView;
	TextView deleteView;
	final BookmarkAdapter adapter;

	BookmarkViewHolder(BookmarkAdapter adapter) {
		this.adapter = adapter;
	}
}

/*
 * Caches the title view of one recycled chapter row for ChapterListAdapter.
 */
package com.veldalio.book.adapter;

import android.widget.TextView;

// viewholder模式
class ChapterViewHolder {
	TextView titleView;
	final ChapterListAdapter adapter;

	ChapterViewHolder(ChapterListAdapter adapter) {
		this.adapter = adapter;
	}
}

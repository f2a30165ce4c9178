/*
 * Handles a tap on a bookmark's delete button by asking for confirmation in a ConfirmDialog, and
 * hands the bookmark id to DeleteConfirmListener, which does the actual delete.
 */
package com.veldalio.book.adapter;

import android.view.View;

import common.log.ConfirmDialog;

class BookmarkDeleteListener implements View.OnClickListener {
	final BookmarkAdapter adapter;
	private final int bookmarkId;

	BookmarkDeleteListener(BookmarkAdapter adapter, int bookmarkId) {
		this.adapter = adapter;
		this.bookmarkId = bookmarkId;
	}

	@Override
	public void onClick(View v) {
		new ConfirmDialog(adapter.context).show("是否删除该书签？",
				new DeleteConfirmListener(this, bookmarkId));
	}
}

/*
 * Runs when a bookmark delete is confirmed. It removes the row with that id from the BookMark
 * table, shows a success toast, and requeries the adapter's cursor so the list reloads without
 * that row.
 */
package com.veldalio.book.adapter;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import com.veldalio.book.database.DatabaseHelper;
import com.veldalio.util.ToastUtil;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final BookmarkDeleteListener listener;
	private final int bookmarkId;

	DeleteConfirmListener(BookmarkDeleteListener listener, int bookmarkId) {
		this.listener = listener;
		this.bookmarkId = bookmarkId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The button index is not checked, so any dialog button wired to this listener deletes.
		SQLiteDatabase db = DatabaseHelper.getInstance(listener.adapter.context).getWritableDatabase();
		db.delete("BookMark", "_id = ?", new String[] { String.valueOf(bookmarkId) });
		ToastUtil.show(listener.adapter.context, "删除书签成功");
		listener.adapter.cursor.requery();
	}
}

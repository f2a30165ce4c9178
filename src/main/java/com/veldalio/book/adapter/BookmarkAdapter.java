/*
 * Shows bookmark rows from a database cursor in a list. newView inflates the row layout, and
 * bindView fills each row's title, info and time text and wires up its delete button. The adapter
 * keeps the context and the cursor it was built with. BookmarkDeleteListener and
 * DeleteConfirmListener reach both through it, to open the confirm dialog and to requery after a
 * delete.
 */
package com.veldalio.book.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.anbook.book5108.R;

public class BookmarkAdapter extends CursorAdapter {
	private LayoutInflater inflater = null;
	/**
	 * The cursor passed to the constructor, kept so DeleteConfirmListener can requery it after it
	 * deletes a row.
	 */
	Cursor cursor = null;
	Context context;

	public BookmarkAdapter(Context context, Cursor cursor) {
		super(context, cursor);
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.cursor = cursor;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The row's primary key is captured now, so the delete listener removes this exact row
		// even after the cursor has moved on to bind other rows.
		final int markID = cursor.getInt(cursor.getColumnIndex("_id"));
		BookmarkViewHolder holder = new BookmarkViewHolder(this);
		holder.chapterView = (TextView) view.findViewById(R.id.text_setting_tv_shuqian_chapter);
		holder.infoView = (TextView) view.findViewById(R.id.text_setting_tv_shuqian_info);
		holder.dateView = (TextView) view.findViewById(R.id.text_setting_tv_shuqian_date);
		holder.deleteView = (TextView) view.findViewById(R.id.text_setting_tv_shuqian_delete);
		// The cursor must carry markTitle, markInfo and markTime columns beside _id for these
		// lookups to find their columns.
		holder.chapterView.setText(cursor.getString(cursor.getColumnIndex("markTitle")));
		holder.infoView.setText(cursor.getString(cursor.getColumnIndex("markInfo")));
		holder.dateView.setText(cursor.getString(cursor.getColumnIndex("markTime")));
		holder.deleteView.setOnClickListener(new BookmarkDeleteListener(this, markID));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View convertView = inflater.inflate(R.layout.text_setting_shuqian_item, null);
		return convertView;
	}

}

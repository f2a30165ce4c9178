/*
 * Opens the "DB_Book" SQLite database at version 1, which holds a single BookMark table of
 * bookmarks.
 */
package com.veldalio.book.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static volatile DatabaseHelper instance = null;
	private static volatile Context context;
	private SyncLock lock = new SyncLock();

	private DatabaseHelper(Context context) {
		super(context, "DB_Book", null, 1);
	}

	/**
	 * A helper is built on the first call and again on any call with a null context; otherwise the
	 * cached one is returned, whatever context is passed.
	 */
	public static DatabaseHelper getInstance(Context context) {
		if (instance == null || context == null) {
			DatabaseHelper.context = context;
			instance = new DatabaseHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id INTEGER PRIMARY KEY aliases the SQLite rowid, so inserts without an id get one
		// assigned. It also gives CursorAdapter the _id column it needs.
		db.execSQL("CREATE TABLE IF NOT EXISTS BookMark(_id INTEGER PRIMARY KEY,chapterNum INTEGER,charOff INTEGER,markTitle TEXT,markInfo TEXT,markTime TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 升级数据库的方法
		db.execSQL("DROP TABLE IF EXISTS BookMark");
		onCreate(db);
	}
}

/*
 * Single helper for the "ad_download.db" database, version 1, with one table of finished
 * downloads. Reads and writes pass through a TableOperator together with this helper.
 */
package com.ad.wall.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import common.db.ReadTask;
import common.db.TableOperator;
import common.db.WriteTask;

public class DownloadDbHelper extends SQLiteOpenHelper {

	private TableOperator store = new TableOperator();

	private DownloadDbHelper(Context context) {
		super(context, "ad_download.db", null, 1);
	}

	private static volatile DownloadDbHelper instance;

	/**
	 * Lazily creates the shared instance on the first call. Later calls return it and ignore their
	 * context.
	 */
	public static DownloadDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadDbHelper(context);
		}
		return instance;
	}

	/**
	 * 执行查询操作
	 */
	public boolean execute(ReadTask t) {
		// The result is whatever TableOperator reports for the read task.
		return this.store.read(t, this);
	}

	/**
	 * 执行更新操作
	 */
	public boolean execute(WriteTask task) {
		return store.write(task, this);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Columns hold the file URL, MD5, package name, version code, ad id, source and file
		// state.
		db.execSQL("create table file_download_finish(" + "_id integer primary key autoincrement," + "file_url varchar(100),"
				+ "file_md5 varchar(100)," + "apk_packname varchar(100)," + "apk_versioncode integer," + "apk_id integer,"
				+ "apk_from integer," + "file_state integer" + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates it, losing all stored download records.
		db.execSQL("drop table if exists file_download_finish");
		onCreate(db);
	}
}

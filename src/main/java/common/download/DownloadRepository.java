package common.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import common.cache.store.CacheStore;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The download records, one per file url: the file's md5, its length and its state (0 new, 1
 * running, 2 paused, 3 downloaded). In CacheStore's terms the file location is the md5, the
 * image type the length and the image size the state.
 */
public class DownloadRepository implements CacheStore {
	private static final String TABLE = "file_cache";
	/**
	 * One helper for the whole process, rebuilt only when a different application context appears.
	 */
	private static DbHelper helper;

	public DownloadRepository(Context context) {
		synchronized (DownloadRepository.class) {
			// Compared and stored by application context, so an activity context is never kept.
			if (helper == null || helper.context != context.getApplicationContext()) {
				helper = new DbHelper(context.getApplicationContext());
			}
		}
	}

	@Override
	public boolean isCached(String uri) {
		// Every record stores a length, so -1 only means the url has no row.
		return getSize(uri) >= 0;
	}

	@Override
	public boolean put(String uri, int size, HashMap map) {
		Object md5 = map.get("md5");
		Object state = map.get("state");
		// A missing md5 is stored as empty text and a missing state as 0 (new). A non-numeric
		// state throws NumberFormatException.
		return putFile(uri, md5 == null ? "" : md5.toString(), size,
				state == null ? 0 : Integer.parseInt(state.toString()));
	}

	@Override
	public boolean putFile(String uri, String md5, int length, int state) {
		ContentValues values = new ContentValues();
		values.put("url", uri);
		values.put("md5", md5);
		values.put("length", length);
		values.put("state", state);
		synchronized (helper) {
			// replace overwrites any row with the same url, which is the primary key. A result of
			// -1 means the write failed.
			return helper.getWritableDatabase().replace(TABLE, null, values) != -1;
		}
	}

	@Override
	public boolean remove(String uri) {
		synchronized (helper) {
			return helper.getWritableDatabase().delete(TABLE, "url = ?", new String[] { uri }) > 0;
		}
	}

	@Override
	public boolean replace(String uri, int size, HashMap map) {
		return put(uri, size, map);
	}

	@Override
	public boolean replaceFile(String uri, String md5, int length, int state) {
		return putFile(uri, md5, length, state);
	}

	/**
	 * The recorded length of the file, -1 when the url has no record.
	 */
	@Override
	public int getSize(String uri) {
		Integer length = (Integer) query("length", "url = ?", uri);
		return length == null ? -1 : length;
	}

	/**
	 * The url's record as {md5, length, state}, empty when there is none.
	 */
	@Override
	public ArrayList getEntries(String uri) {
		ArrayList entries = new ArrayList();
		// The list order is md5, length, state.
		if (isCached(uri)) {
			entries.add(query("md5", "url = ?", uri));
			entries.add(getSize(uri));
			entries.add(query("state", "url = ?", uri));
		}
		return entries;
	}

	/**
	 * A file is locked while it is being downloaded.
	 */
	@Override
	public boolean isLocked(String uri) {
		Integer state = (Integer) query("state", "url = ?", uri);
		// Only state 1 (running) counts; new, paused and finished files are not locked.
		return state != null && state == 1;
	}

	/**
	 * The state of the file with this md5, 0 when there is none.
	 */
	public int getDownloadState(String md5) {
		Integer state = (Integer) query("state", "md5 = ?", md5);
		// Looks up by md5, so the first row returned decides when several urls share one md5.
		return state == null ? 0 : state;
	}

	public boolean updateState(String uri, int state) {
		ContentValues values = new ContentValues();
		values.put("state", state);
		synchronized (helper) {
			// False when the url has no row; no row is created here.
			return helper.getWritableDatabase().update(TABLE, values, "url = ?", new String[] { uri }) > 0;
		}
	}

	private Object query(String column, String where, String arg) {
		synchronized (helper) {
			Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[] { column }, where,
					new String[] { arg }, null, null, null);
			try {
				if (!cursor.moveToFirst()) {
					return null;
				}
				// Integer columns come back as Integer and anything else through getString, so a
				// null value gives null.
				return cursor.getType(0) == Cursor.FIELD_TYPE_INTEGER ? (Object) cursor.getInt(0)
						: cursor.getString(0);
			} finally {
				cursor.close();
			}
		}
	}

	private static class DbHelper extends SQLiteOpenHelper {
		final Context context;

		DbHelper(Context context) {
			// Version 1. Raising it drops every record through onUpgrade.
			super(context, "file_cache.db", null, 1);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// url is the primary key, giving one record per file url.
			db.execSQL("create table " + TABLE + "(url text primary key, md5 text, length integer,"
					+ " state integer)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("drop table if exists " + TABLE);
			onCreate(db);
		}
	}
}

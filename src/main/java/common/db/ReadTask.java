package common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * A query: execute sets result, and any cursor it opens is closed by TableOperator.
 */
public abstract class ReadTask {
	/**
	 * Set this to any cursor opened in execute; TableOperator closes it even when execute fails.
	 */
	public Cursor cursor;
	public Object result;

	public abstract void execute(SQLiteDatabase db);
}

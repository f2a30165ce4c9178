/*
 * A database write; TableOperator.write passes execute a writable database.
 */
package common.db;

import android.database.sqlite.SQLiteDatabase;

public abstract class WriteTask {
	public abstract void execute(SQLiteDatabase db);
}

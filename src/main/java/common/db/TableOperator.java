package common.db;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * Runs tasks one at a time per helper; returns false when the task failed.
 */
public class TableOperator {
	public boolean read(ReadTask task, SQLiteOpenHelper helper) {
		// Locking on the helper serializes all reads and writes that share it.
		synchronized (helper) {
			try {
				task.execute(helper.getReadableDatabase());
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				// Closed after failures too, so execute must copy what it needs into result.
				if (task.cursor != null) {
					task.cursor.close();
				}
			}
		}
	}

	public boolean write(WriteTask task, SQLiteOpenHelper helper) {
		synchronized (helper) {
			try {
				task.execute(helper.getWritableDatabase());
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
	}
}

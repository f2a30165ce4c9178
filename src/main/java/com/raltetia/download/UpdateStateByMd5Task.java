/*
 * Write task behind DownloadDao.updateStateByMd5 that sets file_state on every row whose file_md5
 * matches and leaves the other columns alone. PackageInstallReceiver uses it with state 4 after an
 * md5 match.
 */
package com.raltetia.download;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import common.db.WriteTask;

class UpdateStateByMd5Task extends WriteTask {
    final DownloadDao owner;
    private final int fileState;
    private final String md5;

    UpdateStateByMd5Task(DownloadDao downloadDao, int fileState, String md5) {
        this.owner = downloadDao;
        this.fileState = fileState;
        this.md5 = md5;
    }

    @Override
    public void execute(SQLiteDatabase db) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("file_state", Integer.valueOf(this.fileState));
        // If no row has this md5, the table is left unchanged.
        db.update("file_download_finish", contentValues, "file_md5 = ?", new String[]{String.valueOf(this.md5)});
    }
}

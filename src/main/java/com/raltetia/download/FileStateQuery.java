/*
 * Read task that looks up file_state for a download url and stores it as an Integer in result,
 * which DownloadDao.getFileState unboxes.
 */
package com.raltetia.download;

import android.database.sqlite.SQLiteDatabase;

import common.db.ReadTask;

class FileStateQuery extends ReadTask {
    final DownloadDao owner;
    private final String url;

    FileStateQuery(DownloadDao downloadDao, String url) {
        this.owner = downloadDao;
        this.url = url;
    }

    @Override
    public void execute(SQLiteDatabase db) {
        this.cursor = db.rawQuery("select file_state from file_download_finish where file_url = ?", new String[]{String.valueOf(this.url)});
        // state 3 when the url has no row
        this.result = Integer.valueOf(3);
        // The loop returns after the first row, so duplicate rows for one url give the first row's
        // state.
        while (this.cursor.moveToNext()) {
            this.result = Integer.valueOf(this.cursor.getInt(this.cursor.getColumnIndex("file_state")));
            return;
        }
    }
}

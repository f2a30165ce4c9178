/*
 * Read task for DownloadDao.isNotDownloadedByMd5. It leaves result null when no row has the md5
 * and sets it to false when at least one does.
 */
package com.raltetia.download;

import android.database.sqlite.SQLiteDatabase;

import common.db.ReadTask;

class Md5ExistsQuery extends ReadTask {
    final DownloadDao owner;
    private final String md5;

    Md5ExistsQuery(DownloadDao downloadDao, String md5) {
        this.owner = downloadDao;
        this.md5 = md5;
    }

    @Override
    public void execute(SQLiteDatabase db) {
        this.cursor = db.rawQuery("select * from file_download_finish where file_md5 = ?", new String[]{String.valueOf(this.md5)});
        // Every row sets the same value, so two matches give the same false as one.
        while (this.cursor.moveToNext()) {
            this.result = Boolean.valueOf(false);
        }
    }
}

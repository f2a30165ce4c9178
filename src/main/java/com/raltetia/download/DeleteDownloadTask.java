/*
 * Write task that deletes every file_download_finish row whose package name and version code both
 * match. DownloadDao.deleteByPackage creates it and hands it to its db helper.
 */
package com.raltetia.download;

import android.database.sqlite.SQLiteDatabase;

import common.db.WriteTask;

class DeleteDownloadTask extends WriteTask {
    final DownloadDao owner;
    private final String packageName;
    private final int versionCode;

    DeleteDownloadTask(DownloadDao downloadDao, String packageName, int versionCode) {
        this.owner = downloadDao;
        this.packageName = packageName;
        this.versionCode = versionCode;
    }

    @Override
    public void execute(SQLiteDatabase db) {
        // The package name is a bound argument, while the int version code is appended to the SQL
        // text.
        db.execSQL("delete from file_download_finish where apk_packname = ? and apk_versioncode = " + this.versionCode, new Object[]{String.valueOf(this.packageName)});
    }
}

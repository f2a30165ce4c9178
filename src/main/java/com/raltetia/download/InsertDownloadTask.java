/*
 * Write task behind DownloadDao.insertDownload that adds one row to file_download_finish. The row
 * holds a download's url, md5, package name, version code, apk id, source value and state.
 */
package com.raltetia.download;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import common.db.WriteTask;

class InsertDownloadTask extends WriteTask {
    final DownloadDao owner;
    private final int apkFrom;
    private final int apkId;
    private final int fileState;
    private final String md5;
    private final String packageName;
    private final int versionCode;
    private final String url;

    /**
     * Argument order matches DownloadDao.insertDownload: url, md5, package name, version code, apk
     * id, apk from, state.
     */
    InsertDownloadTask(DownloadDao downloadDao, String url, String md5, String packageName, int versionCode, int apkId, int apkFrom, int fileState) {
        this.owner = downloadDao;
        this.url = url;
        this.md5 = md5;
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.apkId = apkId;
        this.apkFrom = apkFrom;
        this.fileState = fileState;
    }

    @Override
    public void execute(SQLiteDatabase db) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("file_url", this.url);
        contentValues.put("file_md5", this.md5);
        contentValues.put("apk_packname", this.packageName);
        contentValues.put("apk_versioncode", Integer.valueOf(this.versionCode));
        contentValues.put("apk_id", Integer.valueOf(this.apkId));
        contentValues.put("apk_from", Integer.valueOf(this.apkFrom));
        contentValues.put("file_state", Integer.valueOf(this.fileState));
        // Nothing here looks for an existing row with the same url or md5. Calling it twice for
        // one download adds two rows, so the caller chooses between this and updateByMd5.
        db.insert("file_download_finish", null, contentValues);
    }
}

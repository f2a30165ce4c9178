/*
 * Write task behind DownloadDao.updateByMd5 that overwrites md5, package name, version code, apk
 * id, apk from and state on rows whose file_url equals the given url. The md5 is a value written,
 * not the match key.
 */
package com.raltetia.download;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import common.db.WriteTask;

class UpdateByMd5Task extends WriteTask {
    final DownloadDao owner;
    private final int apkFrom;
    private final int apkId;
    private final int fileState;
    private final String md5;
    private final String packageName;
    private final int versionCode;
    private final String url;

    /**
     * Unlike DownloadDao.updateByMd5, which takes url first, this constructor takes url last.
     */
    UpdateByMd5Task(DownloadDao downloadDao, String md5, String packageName, int versionCode, int apkId, int apkFrom, int fileState, String url) {
        this.owner = downloadDao;
        this.md5 = md5;
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.apkId = apkId;
        this.apkFrom = apkFrom;
        this.fileState = fileState;
        this.url = url;
    }

    @Override
    public void execute(SQLiteDatabase db) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("file_md5", this.md5);
        contentValues.put("apk_packname", this.packageName);
        contentValues.put("apk_versioncode", Integer.valueOf(this.versionCode));
        contentValues.put("apk_id", Integer.valueOf(this.apkId));
        contentValues.put("apk_from", Integer.valueOf(this.apkFrom));
        contentValues.put("file_state", Integer.valueOf(this.fileState));
        // If no row has this url, nothing changes. The url column itself is never rewritten.
        db.update("file_download_finish", contentValues, "file_url = ?", new String[]{String.valueOf(this.url)});
    }
}

/*
 * Read task behind DownloadDao.getInfoByMd5 that maps a row into an object, copying the url, md5,
 * package name, version code, apk id, state and from columns. Size, current size and speed are not
 * read, so they keep the constructor's zero.
 */
package com.raltetia.download;

import android.database.sqlite.SQLiteDatabase;

import common.db.ReadTask;

/**
 * Reads the first row matching the md5 into an RalteTiaDownloadInfo. The result stays null when
 * there is no row.
 */
class InfoByMd5Query extends ReadTask {
    final DownloadDao owner;
    private final String md5;

    InfoByMd5Query(DownloadDao downloadDao, String md5) {
        this.owner = downloadDao;
        this.md5 = md5;
    }

    @Override
    public void execute(SQLiteDatabase db) {
        this.cursor = db.rawQuery("select * from file_download_finish where file_md5 = ?", new String[]{String.valueOf(this.md5)});
        // The break after the first row means extra rows with the same md5 are ignored.
        while (this.cursor.moveToNext()) {
            RalteTiaDownloadInfo ralteTiaDownloadInfo = new RalteTiaDownloadInfo();
            ralteTiaDownloadInfo.url = this.cursor.getString(this.cursor.getColumnIndex("file_url"));
            ralteTiaDownloadInfo.md5 = this.cursor.getString(this.cursor.getColumnIndex("file_md5"));
            ralteTiaDownloadInfo.packageName = this.cursor.getString(this.cursor.getColumnIndex("apk_packname"));
            ralteTiaDownloadInfo.versionCode = this.cursor.getInt(this.cursor.getColumnIndex("apk_versioncode"));
            // apk_id lands in id, which PackageInstallReceiver sends as the ad parameter of its
            // report.
            ralteTiaDownloadInfo.id = this.cursor.getInt(this.cursor.getColumnIndex("apk_id"));
            ralteTiaDownloadInfo.state = this.cursor.getInt(this.cursor.getColumnIndex("file_state"));
            // apk_from becomes from. PackageInstallReceiver takes one report path when it is 0 and
            // another for any other value.
            ralteTiaDownloadInfo.from = this.cursor.getInt(this.cursor.getColumnIndex("apk_from"));
            this.result = ralteTiaDownloadInfo;
            break;
        }
    }
}

/*
 * Read task behind DownloadDao.getInfoByPackage. It finds rows with the given package name and
 * version code, turns the first into a RalteTiaDownloadInfo, and leaves result null when there is
 * none.
 */
package com.raltetia.download;

import android.database.sqlite.SQLiteDatabase;

import common.db.ReadTask;

class InfoByPackageQuery extends ReadTask {
    final DownloadDao owner;
    private final String packageName;
    private final int versionCode;

    InfoByPackageQuery(DownloadDao downloadDao, String packageName, int versionCode) {
        this.owner = downloadDao;
        this.packageName = packageName;
        this.versionCode = versionCode;
    }

    @Override
    public void execute(SQLiteDatabase db) {
        // Only the package name is bound. The version code is appended as a number, e.g. 12 gives
        // apk_versioncode = 12.
        this.cursor = db.rawQuery("select * from file_download_finish where apk_packname = ? and apk_versioncode = " + this.versionCode, new String[]{String.valueOf(this.packageName)});
        // Returning inside the loop keeps only the first matching row.
        while (this.cursor.moveToNext()) {
            // Columns not read here stay at their constructor values: size and speed stay zero,
            // and name, icon and the other RalteTiaInfo strings stay empty.
            RalteTiaDownloadInfo ralteTiaDownloadInfo = new RalteTiaDownloadInfo();
            ralteTiaDownloadInfo.url = this.cursor.getString(this.cursor.getColumnIndex("file_url"));
            ralteTiaDownloadInfo.md5 = this.cursor.getString(this.cursor.getColumnIndex("file_md5"));
            ralteTiaDownloadInfo.packageName = this.cursor.getString(this.cursor.getColumnIndex("apk_packname"));
            ralteTiaDownloadInfo.versionCode = this.cursor.getInt(this.cursor.getColumnIndex("apk_versioncode"));
            ralteTiaDownloadInfo.id = this.cursor.getInt(this.cursor.getColumnIndex("apk_id"));
            ralteTiaDownloadInfo.state = this.cursor.getInt(this.cursor.getColumnIndex("file_state"));
            ralteTiaDownloadInfo.from = this.cursor.getInt(this.cursor.getColumnIndex("apk_from"));
            this.result = ralteTiaDownloadInfo;
            return;
        }
    }
}

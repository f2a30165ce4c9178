/*
 * Read task behind DownloadDao.getInfosByPackage that collects every row for a package name,
 * across all version codes, as RalteTiaDownloadInfo objects in an ArrayList.
 * PackageRemovedReceiver walks that list to find a row in state 4.
 */
package com.raltetia.download;

import android.database.sqlite.SQLiteDatabase;

import common.db.ReadTask;

import java.util.ArrayList;

class InfosByPackageQuery extends ReadTask {
    final DownloadDao owner;
    private final String packageName;

    InfosByPackageQuery(DownloadDao downloadDao, String packageName) {
        this.owner = downloadDao;
        this.packageName = packageName;
    }

    @Override
    public void execute(SQLiteDatabase db) {
        // The list is made before the query, so result is an empty list rather than null when
        // nothing matches.
        ArrayList downloadInfos = new ArrayList();
        this.cursor = db.rawQuery("select * from file_download_finish where apk_packname = ?", new String[]{String.valueOf(this.packageName)});
        // Unlike the single-row queries, this loop has no early exit. Rows come in cursor order,
        // which the query does not fix with an ORDER BY.
        while (this.cursor.moveToNext()) {
            RalteTiaDownloadInfo ralteTiaDownloadInfo = new RalteTiaDownloadInfo();
            ralteTiaDownloadInfo.url = this.cursor.getString(this.cursor.getColumnIndex("file_url"));
            ralteTiaDownloadInfo.md5 = this.cursor.getString(this.cursor.getColumnIndex("file_md5"));
            ralteTiaDownloadInfo.packageName = this.cursor.getString(this.cursor.getColumnIndex("apk_packname"));
            ralteTiaDownloadInfo.versionCode = this.cursor.getInt(this.cursor.getColumnIndex("apk_versioncode"));
            ralteTiaDownloadInfo.id = this.cursor.getInt(this.cursor.getColumnIndex("apk_id"));
            ralteTiaDownloadInfo.state = this.cursor.getInt(this.cursor.getColumnIndex("file_state"));
            ralteTiaDownloadInfo.from = this.cursor.getInt(this.cursor.getColumnIndex("apk_from"));
            downloadInfos.add(ralteTiaDownloadInfo);
        }
        // Set once after the loop, so result only ever holds the complete list.
        this.result = downloadInfos;
    }
}

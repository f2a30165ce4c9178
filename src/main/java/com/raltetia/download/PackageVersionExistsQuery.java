/*
 * Read task for DownloadDao.isNotDownloadedByPackage. The result stays null when no row has both
 * the package name and the version code, and becomes false when any row does.
 */
package com.raltetia.download;

import android.database.sqlite.SQLiteDatabase;

import common.db.ReadTask;

class PackageVersionExistsQuery extends ReadTask {
    final DownloadDao owner;
    private final String packageName;
    private final int versionCode;

    PackageVersionExistsQuery(DownloadDao downloadDao, String packageName, int versionCode) {
        this.owner = downloadDao;
        this.packageName = packageName;
        this.versionCode = versionCode;
    }

    @Override
    public void execute(SQLiteDatabase db) {
        // The version code is written into the SQL text, e.g. 5 gives apk_versioncode = 5, while
        // the name is a bound argument.
        this.cursor = db.rawQuery("select * from file_download_finish where apk_packname = ? and apk_versioncode = " + this.versionCode, new String[]{String.valueOf(this.packageName)});
        while (this.cursor.moveToNext()) {
            this.result = Boolean.valueOf(false);
        }
    }
}

/*
 * Write task behind DownloadDao.updateState that sets file_state for rows matching a package name
 * and version code. PackageInstallReceiver passes 4 here when an installed package matches by name
 * and version.
 */
package com.raltetia.download;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import common.db.WriteTask;

class UpdateStateByPackageTask extends WriteTask {
    final DownloadDao owner;
    private final int fileState;
    private final String packageName;
    private final int versionCode;

    UpdateStateByPackageTask(DownloadDao downloadDao, int fileState, String packageName, int versionCode) {
        this.owner = downloadDao;
        this.fileState = fileState;
        this.packageName = packageName;
        this.versionCode = versionCode;
    }

    @Override
    public void execute(SQLiteDatabase db) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("file_state", Integer.valueOf(this.fileState));
        // The where clause binds the name but appends the version code as text. For example,
        // versionCode 3 becomes apk_versioncode = 3, so rows for other versions of the package
        // keep their state.
        db.update("file_download_finish", contentValues, "apk_packname = ? and apk_versioncode = " + this.versionCode, new String[]{String.valueOf(this.packageName)});
    }
}

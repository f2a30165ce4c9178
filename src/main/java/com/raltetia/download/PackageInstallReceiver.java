/*
 * Reacts to a newly added package by checking whether it matches a recorded download. It checks
 * first by the MD5 of the installed file, and only then by package name plus version code. On a
 * match it sets the row's state to 4 in the database and in the object it broadcasts. It then
 * starts a background report whose url and thread class depend on whether the row's from value is
 * 0, and it calls RalteTiaLoader.removeAd only in that from-0 case. A package matching neither way
 * is ignored.
 */
package com.raltetia.download;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.ad.wall.AdManager;
import com.ad.wall.RalteTiaLoader;
import com.common.receiver.StateChangeReceiver;

import common.app.AppUtils;
import common.app.receiver.listener.PackageAddedListener;
import common.env.HashUtils;
import common.log.Logger;

public class PackageInstallReceiver implements PackageAddedListener {
    @Override
    public void onPackageAdded(Context context, PackageInfo packageInfo) {
        if (packageInfo != null) {
            String sourceDir = packageInfo.applicationInfo.publicSourceDir;
            String packageName = packageInfo.packageName;
            int versionCode = packageInfo.versionCode;
            // The digest of the installed file is compared with the file_md5 column. An identical
            // file matches this way even if its package name or version differ from the row.
            String fileDigest = HashUtils.fileDigest(sourceDir, "MD5");
            DownloadDao downloadDao = new DownloadDao(context);
            String product;
            // The md5 check runs first, so a package matched by md5 never reaches the package
            // branch.
            if (!downloadDao.isNotDownloadedByMd5(fileDigest)) {
                downloadDao.updateStateByMd5(fileDigest, 4);
                // The row was just found by isNotDownloadedByMd5, so this read is expected to
                // return it rather than null.
                RalteTiaDownloadInfo infoByMd5 = downloadDao.getInfoByMd5(fileDigest);
                infoByMd5.state = 4;
                StateChangeReceiver.broadcastState(context, infoByMd5);
                Thread md5ReportThread;
                // When from is 0, the install report path is taken and the ad is removed. Any
                // other value takes the announce report path with no removal.
                if (infoByMd5.from == 0) {
                    RalteTiaLoader.removeAd(context);
                    // Element 0 of getAppInfo is sent as the product parameter of the report.
                    product = AppUtils.getAppInfo(context)[0];
                    md5ReportThread = new InstallMd5ReportThread(this, "http://stats.example/aer_install.php?userid=" + AdManager.getUserId(context) + "&product=" + product + "&ad=" + infoByMd5.id);
                } else {
                    product = AppUtils.getAppInfo(context)[0];
                    md5ReportThread = new NotifyMd5ReportThread(this, "http://stats.example/announce_install.php?userid=" + AdManager.getUserId(context) + "&product=" + product + "&ad=" + infoByMd5.id);
                }
                // The report runs on its own thread, so this callback returns without waiting for
                // the network.
                md5ReportThread.start();
                Logger.log(getClass(), "install by md5：" + packageName);
            } else if (!downloadDao.isNotDownloadedByPackage(packageName, versionCode)) {
                // Updates every row with this package name and version code, while
                // getInfoByPackage below returns only the first of them.
                downloadDao.updateState(packageName, versionCode, 4);
                RalteTiaDownloadInfo infoByPackage = downloadDao.getInfoByPackage(packageName, versionCode);
                infoByPackage.state = 4;
                StateChangeReceiver.broadcastState(context, infoByPackage);
                Thread packageReportThread;
                if (infoByPackage.from == 0) {
                    RalteTiaLoader.removeAd(context);
                    product = AppUtils.getAppInfo(context)[0];
                    packageReportThread = new InstallPackageReportThread(this, "http://stats.example/aer_install.php?userid=" + AdManager.getUserId(context) + "&product=" + product + "&ad=" + infoByPackage.id);
                } else {
                    product = AppUtils.getAppInfo(context)[0];
                    packageReportThread = new NotifyPackageReportThread(this, "http://stats.example/announce_install.php?userid=" + AdManager.getUserId(context) + "&product=" + product + "&ad=" + infoByPackage.id);
                }
                packageReportThread.start();
                Logger.log(getClass(), "install by packName：" + packageName);
            }
        }
    }
}

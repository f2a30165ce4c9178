/*
 * Same steps as NotifyMd5ReportThread, used for a package-and-version match whose from is not 0:
 * one request, then a log of success when the reply parses to 1.
 */
package com.raltetia.download;

import common.log.Logger;
import common.net.HttpUtil;

class NotifyPackageReportThread extends Thread {
    final PackageInstallReceiver owner;
    private final String url;

    NotifyPackageReportThread(PackageInstallReceiver packageInstallReceiver, String url) {
        this.owner = packageInstallReceiver;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            String status = "fail";
            // A reply of 0 or 2 logs fail. Text that is not an integer throws and is only printed.
            if (Integer.parseInt(HttpUtil.get(this.url)) == 1) {
                status = "success";
            }
            Logger.log(getClass(), "notify install post：" + status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

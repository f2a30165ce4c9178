/*
 * Thread used by PackageInstallReceiver when a package-and-version match has from equal to 0. It
 * fetches the url once and logs success if the reply is the integer 1.
 */
package com.raltetia.download;

import common.log.Logger;
import common.net.HttpUtil;

class InstallPackageReportThread extends Thread {
    final PackageInstallReceiver owner;
    private final String url;

    InstallPackageReportThread(PackageInstallReceiver packageInstallReceiver, String url) {
        this.owner = packageInstallReceiver;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            String status = "fail";
            // Errors from the request or from parsing are caught and printed, so the thread ends
            // without a status line.
            if (Integer.parseInt(HttpUtil.get(this.url)) == 1) {
                status = "success";
            }
            Logger.log(getClass(), "raltetia install post：" + status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Background thread that sends one request to the url given by PackageInstallReceiver. It logs
 * success only when the reply parses as the integer 1, and fail for any other integer.
 */
package com.raltetia.download;

import common.log.Logger;
import common.net.HttpUtil;

class InstallMd5ReportThread extends Thread {
    final PackageInstallReceiver owner;
    private final String url;

    InstallMd5ReportThread(PackageInstallReceiver packageInstallReceiver, String url) {
        this.owner = packageInstallReceiver;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            String status = "fail";
            // A reply that is not a number makes parseInt throw. The catch below prints that, and
            // no status is logged.
            if (Integer.parseInt(HttpUtil.get(this.url)) == 1) {
                status = "success";
            }
            Logger.log(getClass(), "raltetia install post：" + status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

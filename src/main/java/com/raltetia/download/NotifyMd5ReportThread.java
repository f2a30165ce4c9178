/*
 * Thread that PackageInstallReceiver starts after an md5 match whose from is not 0. It requests
 * the url once and logs success when the reply reads as 1, and fail otherwise.
 */
package com.raltetia.download;

import common.log.Logger;
import common.net.HttpUtil;

class NotifyMd5ReportThread extends Thread {
    final PackageInstallReceiver owner;
    private final String url;

    NotifyMd5ReportThread(PackageInstallReceiver packageInstallReceiver, String url) {
        this.owner = packageInstallReceiver;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            String status = "fail";
            // Any exception, including a reply that is not a number, is printed, and nothing is
            // logged.
            if (Integer.parseInt(HttpUtil.get(this.url)) == 1) {
                status = "success";
            }
            Logger.log(getClass(), "notify install post：" + status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

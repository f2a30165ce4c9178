package com.ad.wall;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.raltetia.download.AdNotifyInfo;

import common.app.AppUtils;
import common.image.BitmapUtil;
import common.log.Logger;
import common.log.NotificationHelper;
import common.net.HttpUtil;
import common.res.Res;

class AdNotifyThread extends Thread {

    final AdManager manager;

    AdNotifyThread(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // The daily check is repeated here because the alarm may fire again on a day that has
        // already been notified.
        if (!manager.hasNotifiedToday()) {
            AdNotifyInfo ad = manager.fetchAd();
            if (ad != null) {
                // Recorded before the notification is built, so the count advances even if display
                // fails.
                manager.recordShow(ad.id, ad.content.packageName);

                // Only one ad notification is kept at a time.
                if (manager.notification != null) {
                    manager.notification.cancel();
                }
                // Must equal the action that AdClickReceiver checks.
                String action = manager.context.getPackageName()
                        + "COM_SAMPLE_ACTION_AD_NOTIFICATION_CLICK";
                Intent intent = new Intent(action);
                intent.putExtra("adinfo", ad);
                manager.notification = new NotificationHelper(manager.context,
                        ad.id, android.R.drawable.stat_sys_download,
                        ad.content.name, 2,
                        intent);

                RemoteViews contentView = new RemoteViews(
                        manager.context.getPackageName(), Res.NOTIFICATION_LAYOUT);
                // Falls back to the system download icon when the image cannot be decoded.
                Bitmap icon = BitmapUtil.decode(ad.content.image);
                if (icon != null) {
                    contentView.setImageViewBitmap(Res.NOTIFICATION_ICON, icon);
                } else {
                    contentView.setImageViewResource(Res.NOTIFICATION_ICON,
                            android.R.drawable.stat_sys_download);
                }
                contentView.setTextViewText(Res.NOTIFICATION_TITLE, ad.content.name);
                contentView.setTextViewText(Res.NOTIFICATION_TEXT,
                        ad.content.intro);
                manager.notification.show(contentView, ad.content.noticeCancel);

                // 投递展示记录
                try {
                    String[] info = AppUtils.getAppInfo(manager.context);
                    String product = info[0];
                    String postUrl = "http://cp.adserver.example/announce_visit.php?userid="
                            + AdManager.getUserId(manager.context) + "&product=" + product
                            + "&ad=" + ad.id;
                    // The server answers 1 for success. A non-numeric reply throws and is only
                    // printed.
                    int result = Integer.parseInt(HttpUtil.get(postUrl));
                    String postResult = result == 1 ? "success" : "fail";
                    Logger.log(getClass(), "showAdNotification post："
                            + postResult);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs on every path, including when nothing was fetched, so the next alarm is always set.
        manager.scheduleAd();
    }
}

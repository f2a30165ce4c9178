package com.ad.wall;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.raltetia.download.AdNotifyInfo;

import common.app.AppUtil;
import common.image.BitmapUtil;
import common.log.Logger;
import common.log.NotificationHelper;
import common.net.HttpUtil;
import common.res.ResIds;

class AdNotifyThread extends Thread {

    final AdManager manager;

    AdNotifyThread(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (!manager.hasNotifiedToday()) {
            AdNotifyInfo ad = manager.fetchAd();
            if (ad != null) {
                manager.recordShow(ad.id, ad.content.packageName);

                if (manager.notification != null) {
                    manager.notification.cancel();
                }
                String action = manager.context.getPackageName()
                        + "COM_SAMPLE_ACTION_AD_NOTIFICATION_CLICK";
                Intent intent = new Intent(action);
                intent.putExtra("adinfo", ad);
                manager.notification = new NotificationHelper(manager.context,
                        ad.id, android.R.drawable.stat_sys_download,
                        ad.content.title, 2,
                        intent);

                RemoteViews contentView = new RemoteViews(
                        manager.context.getPackageName(), ResIds.notificationLayout);
                Bitmap icon = BitmapUtil.decode(ad.content.icon);
                if (icon != null) {
                    contentView.setImageViewBitmap(ResIds.notificationIcon, icon);
                } else {
                    contentView.setImageViewResource(ResIds.notificationIcon,
                            android.R.drawable.stat_sys_download);
                }
                contentView.setTextViewText(ResIds.notificationTitle, ad.content.title);
                contentView.setTextViewText(ResIds.notificationText,
                        ad.content.subtitle);
                manager.notification.show(contentView, ad.content.flags);

                // 投递展示记录
                try {
                    String[] info = AppUtil.getAppInfo(manager.context);
                    String product = info[0];
                    String postUrl = "http://cp.adserver.example/announce_visit.php?userid="
                            + AdManager.getUserId(manager.context) + "&product=" + product
                            + "&ad=" + ad.id;
                    int result = Integer.parseInt(HttpUtil.fetchString(postUrl));
                    String postResult = result == 1 ? "success" : "fail";
                    Logger.log(getClass(), "showAdNotification post："
                            + postResult);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        manager.scheduleAd();
    }
}

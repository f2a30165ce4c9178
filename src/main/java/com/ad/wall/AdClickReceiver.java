package com.ad.wall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raltetia.download.AdNotifyInfo;
import com.common.service.ANHS;

import common.log.Logger;

/**
 * 广告点击接受处理类
 */
class AdClickReceiver extends BroadcastReceiver {

    final AdManager manager;

    AdClickReceiver(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Must match the action built in AdManager.registerClickReceiver and AdNotifyThread, which
        // is the package name followed by the same suffix.
        String action = context.getPackageName()
                + "COM_SAMPLE_ACTION_AD_NOTIFICATION_CLICK";

        if (intent.getAction().equals(action)) {
            // 记录点击
            AdNotifyInfo ad = (AdNotifyInfo) intent
                    .getSerializableExtra("adinfo");
            // Needs the "adinfo" extra that AdNotifyThread puts on the intent. The click is stored
            // as a show count of 0, so needShow rejects this ad from then on.
            manager.recordClick(ad.id, ad.content.packageName);
            // 取消通知
            manager.notification.cancel();
            // manager.notification is only set by AdNotifyThread on the same AdManager, so
            // registering the receiver and showing notifications must use one instance.
            Logger.log(getClass(), "cancel notification:adId--->" + ad.id);

            // Passes the clicked ad on to ANHS under the same "adinfo" key.
            Intent serviceIntent = new Intent(context, ANHS.class);
            serviceIntent.putExtra("adinfo", ad);
            context.startService(serviceIntent);
        }
    }
}

package com.ad.wall;

import android.content.Context;

/**
 * 初始化广告处理线程
 */
class AdInitThread extends Thread {

    private final Context context;

    AdInitThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // The enabled flag is read once, when the thread starts.
        if (AdManager.enabled) {
            // Called here, off the main thread, because getUserId makes a network request when no
            // id is stored yet.
            AdManager.getUserId(context);
            AdManager manager = new AdManager(context);
            manager.scheduleAd();
        }
    }
}

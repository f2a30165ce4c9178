package com.ad.wall;

/**
 * 横幅轮换任务
 */
class AdRotateTask implements Runnable {

    final AdBanner owner;

    AdRotateTask(AdBanner banner) {
        this.owner = banner;
    }

    @Override
    public void run() {
        // The message is handled after run returns, so the handler sees the advanced index. With 3
        // ads the first shown is ads[1].
        owner.handler.obtainMessage().sendToTarget();
        owner.index++;

        if (owner.index >= owner.ads.size()) {
            owner.index = 0;
        }
    }
}

package com.ad.wall;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.raltetia.download.RalteTiaDownloadInfo;

import common.image.ImageLoader;

/**
 * 横幅轮换句柄
 */
class AdRotateHandler extends Handler {

    final AdBanner owner;

    AdRotateHandler(AdBanner banner) {
        this.owner = banner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Checked on every tick, so removing the ad wall hides a banner that is already rotating.
        if (RalteTiaLoader.hasAdRemoved(owner.activity)) {
            owner.layout.setVisibility(View.GONE);
            // Clears the pending tick. This branch posts none, so rotation ends here.
            owner.handler.removeCallbacks(owner.rotateTask);
        } else {
            // 设置数据
            RalteTiaDownloadInfo info = (RalteTiaDownloadInfo)owner.ads.get(owner.index);
            // 设置图标
            owner.layout.setVisibility(View.VISIBLE);
            // Shows ads[index] as AdRotateTask has already advanced it. Then this tick reposts
            // rotateTask after 15 * 1000 = 15000 ms, which keeps the chain going.
            ImageLoader.display(info.icon, owner.imageView, owner.layout);
            // 设置标题
            owner.titleView.setText(info.name);
            // 设置描述
            owner.descView.setText(info.describe);
            // 播放动画
            owner.playAnimation();
            // 设置点击
            owner.layout.setOnClickListener(new AdItemClickListener(this, info));

            // 延迟显示下一条广告
            owner.handler.postDelayed(owner.rotateTask, 15 * 1000L);
        }
    }
}

package com.ad.wall;

import android.content.Intent;
import android.view.View;

import com.common.activity.W;

/**
 * 点击后打开广告墙列表界面
 */
class RalteTiaOpenListener implements View.OnClickListener {

    /** 所属的广告横幅 */
    final AdBanner owner;

    RalteTiaOpenListener(AdBanner banner) {
        this.owner = banner;
    }

    @Override
    public void onClick(View v) {
        // Opens the wall with no ad or show-remove extras.
        owner.activity.startActivity(new Intent(owner.activity, W.class));

    }

}

package com.ad.wall;

import java.util.ArrayList;

/**
 * 监听广告列表数据加载
 */
class AdListCallback implements AdListListener {

    /** 所属的广告横幅 */
    final AdBanner owner;

    AdListCallback(AdBanner banner) {
        this.owner = banner;
    }

    /**
     * Cached and fresh lists take the same path. Whichever arrives later replaces the earlier one
     * and restarts rotation.
     */
    @Override
    public void onListUpdated(ArrayList adList) {
        owner.onAdsLoaded(adList);
    }

    @Override
    public void onCachedListLoaded(ArrayList adList) {
        owner.onAdsLoaded(adList);
    }

}

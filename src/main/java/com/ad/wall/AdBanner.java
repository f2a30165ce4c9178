package com.ad.wall;

import android.app.Activity;
import android.os.Handler;
import android.view.animation.AnimationSet;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.log.AnimationFactory;
import common.log.RandomUtil;
import common.res.Res;

import java.util.ArrayList;

/**
 * 广告墙横幅管理
 */
public class AdBanner {

    Activity activity;
    LinearLayout layout;
    ImageView imageView;
    private ImageButton moreButton;
    TextView titleView;
    TextView descView;
    /**
     * Holds at most five banner ads from RalteTiaLoader.selectTopAds; replaced whole on every list
     * load.
     */
    ArrayList ads = new ArrayList();

    private RalteTiaLoader loader;

    /**
     * Position into ads. AdRotateTask advances and wraps it; it is reset to 0 on each new list.
     */
    int index = 0;
    /** 横幅轮换任务 */
    final Runnable rotateTask = new AdRotateTask(this);

    /** 横幅轮换处理句柄 */
    final Handler handler = new AdRotateHandler(this);

    public AdBanner(Activity activity) {
        this.activity = activity;

        initViews();
    }

    private void refresh() {
        loader.load();
    }

    /**
     * Builds a new banner on every call and does nothing once the ad wall has been removed through
     * RalteTiaLoader.removeAd.
     */
    public static void show(Activity activity) {
        if (!RalteTiaLoader.hasAdRemoved(activity)) {
            new AdBanner(activity).refresh();
        }
    }

    /**
     * Can run twice per load, once for the cached list and once for the fresh list. Each call
     * restarts rotation from the new list.
     */
    void onAdsLoaded(ArrayList adList) {
        // Stops any pending tick first, so a second load does not leave two rotation chains
        // running side by side.
        handler.removeCallbacks(rotateTask);
        this.ads = RalteTiaLoader.selectTopAds(adList);
        // On an empty list rotation stays stopped and the views keep their current state.
        if (ads.size() > 0 ) {
            index = 0;
            handler.post(rotateTask);
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        Res.initBanner();
        layout = (LinearLayout) activity.findViewById(Res.BANNER_LAYOUT);
        imageView = (ImageView) activity.findViewById(Res.BANNER_ICON);
        titleView = (TextView) activity.findViewById(Res.BANNER_TITLE);
        descView =  (TextView) activity.findViewById(Res.BANNER_DESC);
        moreButton = (ImageButton) activity.findViewById(Res.BANNER_BUTTON);
        moreButton.setOnClickListener(new RalteTiaOpenListener(this));

        loader = new RalteTiaLoader(activity, new AdListCallback(this));
    }

    /**
     * 播放广告条动画
     */
    final void playAnimation() {
        // Plays one of the factory animations chosen at random for each rotation tick.
        AnimationSet anim = AnimationFactory.createAnimation(layout,
                RandomUtil.randomInRange(0, 4));
        layout.startAnimation(anim);
    }
}

/*
 * Global layout listener that reports the BookPageView's first completed layout to
 * pageReadyListener once. It clears pendingLayoutCallback even when no listener is set, so later
 * layouts are ignored until that flag is set again.
 */
package com.veldalio.view;

import android.view.ViewTreeObserver;

/**
 * 界面页面布局完成监听
 */
class PageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BookPageView page;
    
    PageLayoutListener(BookPageView pageView) {
        this.page = pageView;
    }
    
    @Override
    public void onGlobalLayout() {
        if (page.pendingLayoutCallback) {
            if (page.pageReadyListener != null) {
                page.pageReadyListener.onPageLayout(page);
            }
            page.pendingLayoutCallback = false;
        }
    }
}

/*
 * Thread whose run calls the page view's animateTurn, so the turn animation runs off the thread
 * that starts it.
 */
package com.veldalio.view;

/**
 * 在单独线程中执行翻页
 */
class PageTurnThread extends Thread {
    final BookPageView page;

    /**
     * 构造函数
     * @param pageView
     */
    public PageTurnThread(BookPageView pageView) {
        page = pageView;
    }

    @Override
    public void run() {
        page.animateTurn();
    }
}

package com.veldalio.view;

/**
 * 在单独线程中执行翻页
 */
class PaginationThread extends Thread {
    final BookPageView page;

    /**
     * 构造函数
     * @param pageView
     */
    public PaginationThread(BookPageView pageView) {
        page = pageView;
    }

    @Override
    public void run() {
        // Runs the page-turn animation off the UI thread.
        page.animateTurn();
    }
}

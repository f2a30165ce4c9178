/*
 * Handler that applies page-turn steps to a BookPageView on the handler's thread. Message 0 starts
 * fold drawing, message 1 advances a page and message 2 goes back one. Both turn messages set
 * needCharOffset and reset the fold state and direction even at an edge. currentPage moves only
 * within 0 to pages.size() minus 1. onPageChanged fires only when the new index differs from
 * lastNotifiedPage, so one index is never reported twice in a row.
 */
package com.veldalio.view;

import android.os.Handler;
import android.os.Message;

class PageFlipHandler extends Handler {
    final BookPageView page;

    PageFlipHandler(BookPageView p) {
        page = p;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0: /* Start drawing */
            // Setting Drawing before invalidate lets the next draw render the fold.
            page.foldState = DrawState.Drawing;
            page.invalidate();
            break;

        case 1: /* Next page */
            page.needCharOffset = true;
            page.foldState = DrawState.None;
            page.foldDirection = Corner.None;
            // On the last page the index stays unchanged and no change is reported.
            if (page.currentPage < page.pages.size() - 1) {
                page.currentPage++;
                if (page.pageChangeListener != null
                        && page.lastNotifiedPage != page.currentPage) {
                    page.pageChangeListener.onPageChanged(page.currentPage,
                            page.pages.size());
                    page.lastNotifiedPage = page.currentPage;
                }
            }
            break;

        case 2: /* Previous page */
            page.needCharOffset = true;
            page.foldState = DrawState.None;
            page.foldDirection = Corner.None;
            // On the first page the index stays at 0 and no listener call is made.
            if (page.currentPage > 0) {
                page.currentPage--;
                if (page.pageChangeListener != null
                        && page.lastNotifiedPage != page.currentPage) {
                    page.pageChangeListener.onPageChanged(page.currentPage,
                            page.pages.size());
                    page.lastNotifiedPage = page.currentPage;
                }
            }
            break;
        }
    }
}

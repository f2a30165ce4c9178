/*
 * Scrolls the reader's scroll view to the saved scrollOffset; TextPageListener posts it after
 * computing that offset.
 */
package com.veldalio.book;

class ScrollRestoreTask implements Runnable {
     final TextPageListener owner;

     ScrollRestoreTask(TextPageListener owner) {
          this.owner = owner;
     }

     @Override
     public void run() {
          owner.text.textScrollView.scrollTo(0, owner.text.scrollOffset);
     }
}

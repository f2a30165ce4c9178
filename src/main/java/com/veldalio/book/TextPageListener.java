/*
 * Connects CustomTextView callbacks to the reader: when layout finishes it reapplies the chapter
 * text and font size, and on a draw while offsetRestored is false it restores the saved character
 * offset if the last-read chapter is the one now open.
 */
package com.veldalio.book;

import android.view.View;

import com.veldalio.view.TextViewListener;

class TextPageListener implements TextViewListener {
     final Text text;

     TextPageListener(Text text) {
          this.text = text;
     }

     @Override
     public void onLayoutFinished(View view) {
          text.textView.setTextAndSize(text.currentText, text.fontSize);
     }

     @Override
     public void onDrawFinished(View view) {
          if (!text.offsetRestored && text.readSettings.get("lastread", 0) == text.chapterIndex) {
               int chars = text.readSettings.get("lastreadoffset", 0);
               text.scrollOffset = text.getScrollOffset(chars);
               text.textScrollView.post(new ScrollRestoreTask(this));
          }
          // Set even when nothing was restored, so later draws do not jump back to the saved
          // position.
          text.offsetRestored = true;
     }
}

/*
 * Opens a confirmation dialog over the reader screen; deletion is left to
 * BookMarkDeleteConfirmListener, passed as the dialog's callback.
 */
package com.veldalio.book;

import android.view.View;

import common.log.ConfirmDialog;

class BookMarkDeleteListener implements View.OnClickListener {
     final Text text;

     BookMarkDeleteListener(Text text) {
          this.text = text;
     }

     @Override
     public void onClick(View view) {
          new ConfirmDialog(text).show("是否删除全部书签？", new BookMarkDeleteConfirmListener(this));
     }
}

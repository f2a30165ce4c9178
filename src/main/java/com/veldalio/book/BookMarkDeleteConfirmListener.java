/*
 * Runs when the delete-all dialog calls back: it deletes every BookMark row through the reader's
 * database, then refreshes the bookmark list and shows a toast.
 */
package com.veldalio.book;

import android.content.DialogInterface;

import com.veldalio.util.ToastUtil;

class BookMarkDeleteConfirmListener implements DialogInterface.OnClickListener {
     final BookMarkDeleteListener parent;

     BookMarkDeleteConfirmListener(BookMarkDeleteListener parent) {
          this.parent = parent;
     }

     @Override
     public void onClick(DialogInterface dialog, int which) {
          parent.text.database.execSQL("DELETE FROM BookMark");
          // Requery reloads the cursor behind the bookmark list so it shows the now empty table.
          parent.text.bookMarkCursor.requery();
          ToastUtil.show(parent.text, "删除全部书签成功");
     }
}

/*
 * Handles a click by asking the BookInformation screen to open its content and then calling finish
 * on that screen.
 */
package com.veldalio.book;

import android.view.View;

class BookInformationCloseListener implements View.OnClickListener {
     final BookInformation information;

     BookInformationCloseListener(BookInformation information) {
          this.information = information;
     }

     @Override
     public void onClick(View view) {
          information.openContent();
          information.finish();
     }
}

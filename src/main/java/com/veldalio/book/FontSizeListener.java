/*
 * Changes the reader's font size in steps of 2 for the increase and decrease buttons, clamps it to
 * 10 to 30, applies it to both the scrolling and paged text views, and stores it in the read
 * settings.
 */
package com.veldalio.book;

import android.view.View;

import com.anbook.book5108.R;
import com.veldalio.util.ToastUtil;

class FontSizeListener implements View.OnClickListener {
     final Text text;

     FontSizeListener(Text text) {
          this.text = text;
     }

     @Override
     public void onClick(View view) {
          // The changed-size flag is written on every click, before the button is even identified.
          text.readSettings.put("haschangefontsize", true);
          // The size is reread from settings with a default of 20, so each step starts from the
          // last stored value.
          text.fontSize = text.readSettings.get("fontSize", 20.0f);
          switch (view.getId()) {
               case R.id.text_setting_shezhi_ib_font_size_jia:
                    text.fontSize += 2;
                    // At 30, one more press gives 32, which is cut back to 30 with a toast.
                    if (text.fontSize > 30.0f) {
                         text.fontSize = 30.0f;
                         ToastUtil.show(text, "已是最大字体");
                    }
                    text.textView.setTextSize(text.fontSize);
                    text.pageView.setTextSize(text.fontSize);
                    break;
               case R.id.text_setting_shezhi_ib_font_size_jian:
                    text.fontSize -= 2;
                    if (text.fontSize < 10.0f) {
                         text.fontSize = 10.0f;
                         ToastUtil.show(text, "已是最小字体");
                    }
                    text.textView.setTextSize(text.fontSize);
                    text.pageView.setTextSize(text.fontSize);
                    break;
               default:
                    text.textView.setTextSize(15.0f);
                    text.pageView.setTextSize(15.0f);
                    break;
          }
          // Stored even when clamped, so loadChapter and the next click read the same value.
          text.readSettings.put("fontSize", text.fontSize);
     }
}

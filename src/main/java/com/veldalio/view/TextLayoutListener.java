/*
 * Reports the CustomTextView's first global layout through listener.onLayoutFinished. It then
 * clears layoutCallbackPending even without a listener, so a listener set afterwards is not told.
 */
package com.veldalio.view;

import android.view.ViewTreeObserver;

class TextLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CustomTextView textView;

    TextLayoutListener(CustomTextView textView) {
        this.textView = textView;
    }

    @Override
    public void onGlobalLayout() {
        if (textView.layoutCallbackPending) {
            if (textView.listener != null)
                textView.listener.onLayoutFinished(textView);
            textView.layoutCallbackPending = false;
        }
    }
}

package com.veldalio.view;

import android.view.View;

/**
 * Each callback is sent at most once per CustomTextView.
 */
public interface TextViewListener {
    /**
     * 文字布局完毕
     * @param view
     */
    void onLayoutFinished(View view);
    
    /**
     * 绘制完毕
     * @param view
     */
    void onDrawFinished(View view);
}

package com.veldalio.view;

import android.view.View;

/**
 * Callbacks sent after page layout and after page drawing.
 */
public interface ViewEventListener {
    
    /**
     * 布局完毕
     * @param view
     */
    void onPageLayout(View view);
    
    /**
     * 绘制完毕
     * @param view
     */
    void onPageDraw(View view);
}

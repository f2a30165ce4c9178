package com.veldalio.view;

import android.graphics.PointF;
import android.view.View;

/**
 * 拖动接口
 */
public interface DragListener {
    /**
     * 拖动开始
     * @param view
     * @param point 当前坐标点位置信息
     */
    void onDragStart(View view, PointF point);
    
    /**
     * 拖动结束
     * @param view
     * @param point 当前坐标点位置信息
     */
    void onDragEnd(View view, PointF point);
}

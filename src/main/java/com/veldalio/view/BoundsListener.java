/*
 * Callback contract that receives the four edge coordinates of a rectangle: left, top, right and
 * bottom.
 */
package com.veldalio.view;

public interface BoundsListener {
    void onBoundsChanged(int left, int top, int right, int bottom);
}

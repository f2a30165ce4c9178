/*
 * Four page corners plus None, which PageFlipHandler assigns as the fold direction once a page
 * turn completes.
 */
package com.veldalio.view;

public enum Corner {
    LeftTop, 
    RightTop, 
    LeftBottom, 
    RightBottom, 
    None
}

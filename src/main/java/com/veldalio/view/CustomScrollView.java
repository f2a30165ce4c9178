/*
 * Every touch event goes to a GestureDetector before the normal ScrollView handling, so taps are
 * noticed without changing scrolling. Only single taps and scroll changes reach outside code, and
 * each listener is optional and checked for null before use.
 */
package com.veldalio.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that passes its visible bounds to a BoundsListener and sends taps in the upper half to
 * onDragStart and in the lower half to onDragEnd.
 */
public class CustomScrollView extends ScrollView implements GestureDetector.OnGestureListener{
    private GestureDetector gestureDetector;
    /**
     * Receives the visible rectangle in content coordinates after each scroll.
     */
    private BoundsListener scrollListener;
    private DragListener tapListener;
    
    public CustomScrollView(Context context) {
        super(context);
        this.initGestureDetector();
    }

    public CustomScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.initGestureDetector();
    }

    public CustomScrollView(Context context, AttributeSet attributeSet, int defStyle){
    	super(context, attributeSet, defStyle);
    	this.initGestureDetector();
    }
    
    private void initGestureDetector() {
        this.gestureDetector = new GestureDetector(this);
    }

    public void setOnPageTapListener(DragListener listener){
    	this.tapListener = listener;
    }
    
    public void setOnScrollChangeListener(BoundsListener listener){
    	this.scrollListener = listener;
    }
    
    /**
     * The detector's result is ignored, so the ScrollView alone decides whether the event is
     * consumed and scrolling keeps working.
     */
    public boolean onTouchEvent(MotionEvent event){
    	gestureDetector.onTouchEvent(event);
    	return super.onTouchEvent(event);
    }
    
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if(this.scrollListener != null){
			// Left and top are the scroll offsets; right and bottom add the view size. Scrolled to
			// 300 in an 800-pixel-high view, the range reported is 300 to 1100.
			scrollListener.onBoundsChanged(l, t, l + getWidth(), t + getHeight());
		}
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,float arg3) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
		
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		if(tapListener != null){
			// Event y is relative to the view, not the scrolled content. In an 800-pixel view, y =
			// 400 goes to onDragStart and y = 401 to onDragEnd, and exactly one of the two is
			// called.
			if(arg0.getY() <= this.getMeasuredHeight() / 2){
				tapListener.onDragStart(this, new PointF(arg0.getX(), arg0.getY()));
			}
			if(arg0.getY() > this.getMeasuredHeight() / 2){
				tapListener.onDragEnd(this, new PointF(arg0.getX(), arg0.getY()));
			}
		}
		return false;
	}
}

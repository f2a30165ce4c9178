/*
 * Draws a battery-style meter from two bitmap resources: a background, and a fill whose width
 * follows progress. Both constructors set defaults and call initBitmaps, which takes the
 * background's intrinsic size as the drawing space. onMeasure then picks the view size and derives
 * the scale factors, and onDraw scales the canvas so that all geometry stays in bitmap pixels.
 * setProgress clamps its value and redraws; setStyle swaps both images from a ProgressTheme and
 * forces a new measure.
 */
package com.veldalio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.anbook.book5108.R;

public class BatteryProgress extends View {
	/**
	 * Measured size divided by the background's intrinsic size, set in onMeasure; a 100-pixel-wide
	 * background in a 200-pixel view gives 2.0.
	 */
	private float scaleX;
	private float scaleY;
	private Bitmap bgBitmap;
	private Bitmap proBitmap;
	private BitmapDrawable bgDrawable;
	private BitmapDrawable proDrawable;
	/**
	 * Zero is fully transparent, so by default the fill in onDraw leaves the canvas unchanged.
	 */
	private int bgColor;
	private int progress;
	private int maxProgress;
	private int viewWidth;
	private int viewHeight;
	private int bgWidth;
	private int bgHeight;
	private int proHeight;
	private int bgResId;
	private int proResId;

	public BatteryProgress(Context context) {
		super(context);

		scaleX = 1.0f;
		scaleY = 1.0f;
		bgColor = 0;
		progress = 0;
		maxProgress = 100;
		bgResId = R.drawable.battery_progress_bg_baitian;
		proResId = R.drawable.battery_progress_pro_baitian;

		initBitmaps();
	}

	public BatteryProgress(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

		scaleX = 1.0f;
		scaleY = 1.0f;
		bgColor = 0;
		progress = 0;
		maxProgress = 100;
		bgResId = R.drawable.battery_progress_bg_baitian;
		proResId = R.drawable.battery_progress_pro_baitian;

		initBitmaps();
	}

	/**
	 * An exact spec wins. AT_MOST takes the smaller of the background size and the limit, so 120
	 * against a limit of 80 gives 80. UNSPECIFIED takes the background size.
	 */
	private int measureDimension(int defMeasureSpec, boolean horizontal) {
		int mode = MeasureSpec.getMode(defMeasureSpec);
		int size = MeasureSpec.getSize(defMeasureSpec);
		if (mode == MeasureSpec.EXACTLY)
			return size;
		int max;
		if (horizontal) {
			max = bgWidth;
		} else {
			max = bgHeight;
		}

		if (mode == MeasureSpec.AT_MOST) {
			if (horizontal) {
				max = Math.min(bgWidth, size);
			}
			else{
				max = Math.min(bgHeight, size);
			}
		}

		return max;
	}

	/**
	 * Must run before measuring, because the bgWidth and bgHeight set here feed measureDimension
	 * and the scale factors.
	 */
	private void initBitmaps() {
		bgBitmap = BitmapFactory.decodeResource(getResources(), bgResId);
		proBitmap = BitmapFactory.decodeResource(getResources(), proResId);
		bgDrawable = new BitmapDrawable(bgBitmap);
		proDrawable = new BitmapDrawable(proBitmap);

		viewWidth = bgWidth = bgDrawable.getIntrinsicWidth();
		viewHeight = bgHeight = bgDrawable.getIntrinsicHeight();
		proHeight = proDrawable.getIntrinsicHeight();
		bgDrawable.setBounds(0, 0, viewWidth, viewHeight);
	}

	/**
	 * Out-of-range values are clamped rather than rejected: 150 with a maximum of 100 stores 100,
	 * and -5 stores 0.
	 */
	public void setProgress(int i) {
		if (i < 0) {
			progress = 0;
		} else if (i > maxProgress) {
			progress = maxProgress;
		} else {
			progress = i;
		}

		invalidate();
	}

	public void setStyle(ProgressTheme theme) {
		bgResId = theme.getBackgroundRes();
		proResId = theme.getProgressRes();

		// Reloading resets viewWidth and viewHeight to the new intrinsic size, so the view is
		// measured again for the scale to match it.
		initBitmaps();
		requestLayout();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Save and restore keep the scale from leaking into anything drawn on this canvas
		// afterwards.
		canvas.save();

		canvas.scale(scaleX, scaleY);
		canvas.drawColor(bgColor);
		bgDrawable.draw(canvas);
		// The fill starts 3 pixels in and is centred vertically. Its right edge is (bgWidth - 5) *
		// progress / maxProgress in integer math, multiplying first so precision survives. With
		// bgWidth 105, bgHeight 40, proHeight 30 and progress 50 of 100, the rectangle runs from
		// (3, 5) to (50, 35).
		proDrawable.setBounds(3, (bgHeight - proHeight) / 2, (bgWidth - 5)
				* progress / maxProgress, (bgHeight + proHeight) / 2);
		proDrawable.draw(canvas);

		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		viewWidth = measureDimension(widthMeasureSpec, true);
		viewHeight = measureDimension(heightMeasureSpec, false);

		// The float cast avoids integer division, so 150 / 100 gives 1.5 rather than 1.
		scaleX = (float) viewWidth / bgWidth;
		scaleY = (float) viewHeight / bgHeight;

		setMeasuredDimension(viewWidth, viewHeight);
	}
}

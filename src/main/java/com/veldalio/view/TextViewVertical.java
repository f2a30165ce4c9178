/*
 * Draws text vertically, one char per step down and columns from right to left. A new column
 * starts on a newline or when the next char would pass the view height. updateLayout counts
 * columns by the same rule as drawText, sets the width to columns times columnWidth and forces
 * measure and layout to that width. The height comes from the spec, or 500 when the spec is
 * unspecified. setText re-lays out only once a height is known.
 */
package com.veldalio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.veldalio.book.AttributeIds;

public class TextViewVertical extends View {
    private int x = 0;
    private int y = 0;
    private int totalWidth = 0;
    private int viewHeight = 0;
    private int charHeight = 0;
    private float textSize = 24;
    private int lineCount = 0;
    private int columnWidth = 0;
    private int textLength = 0;
	private int lastWidth = 0;
    
    private String text = "";

	private int bgColor = 0;
	private int textColor = Color.BLACK;
	
	private Handler handler = null;
	
	public final void setText(String newtext) {
		this.text = newtext;
		textLength = text.length();
		if (viewHeight > 0)
			updateLayout();
	}
	
	private Paint paint;
	/**
	 * Field initializers run after the View constructor returns, so this sees a background set
	 * from XML attributes.
	 */
	BitmapDrawable background = getBackground() instanceof BitmapDrawable
			? (BitmapDrawable) getBackground() : null;
	private Matrix matrix;
    
    public TextViewVertical(Context context, AttributeSet attrs) {
    	this(context, attrs, 0);
    }

    public TextViewVertical(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	
    	 //载入XML文件中的属性Text、TextSize、TextColor值
        TypedArray ta = context.obtainStyledAttributes(attrs,AttributeIds.attrs);
        // updateLayout is skipped here because viewHeight is still 0, which matters since paint is
        // created only further down.
        if (ta.hasValue(1))
        	setText(ta.getString(1));
        this.textSize = ta.getDimension(0, textSize);
        this.textColor = ta.getColor(2, textColor);
        this.bgColor = ta.getColor(3, bgColor);
    
        ta.recycle();
        matrix = new Matrix();
    	paint = new Paint();
    	// With CENTER alignment each glyph is centered on the x passed to drawText.
    	paint.setTextAlign(Paint.Align.CENTER);
    	paint.setAntiAlias(true);
    	paint.setColor(textColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);		
		canvas.drawColor(bgColor);
		if (background != null) {
			canvas.drawBitmap(background.getBitmap(), matrix, paint);
		}
		drawText(canvas, this.text);			
	}
	
	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// AT_MOST takes the whole spec size as the height, not a content height.
		if (specMode == MeasureSpec.EXACTLY
			|| specMode == MeasureSpec.AT_MOST) {
			viewHeight = specSize;
		} else {
			viewHeight = 500;
		}
		return viewHeight;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredHeight = measureHeight(heightMeasureSpec);
		// Columns are counted on the first measure only; later passes reuse totalWidth.
		if (totalWidth == 0) {
			updateLayout();
		}
		setMeasuredDimension(totalWidth, measuredHeight);
		if (this.lastWidth != this.getWidth()) {
			lastWidth = this.getWidth();
			if (handler != null) {
				handler.sendEmptyMessage(1);
			}
		}
	}

	private void updateLayout() {
		paint.setTextSize(textSize);
		if (columnWidth == 0) {
			float[] widths = new float[1];
			paint.getTextWidths("正", widths);
			// Column width is fixed after the first computation as 1.5 times a sample glyph's
			// width, rounded up, and is not recomputed when the size changes.
			this.columnWidth = (int) Math.ceil(widths[0] * 1.5);
		}
		Paint.FontMetrics fm = paint.getFontMetrics();
		int fontHeight = (int)Math.ceil(fm.descent - fm.top);
		// For a font height (descent minus top) of 30, each char steps down 27 px.
		this.charHeight = (int)(fontHeight * 0.9);
		this.lineCount = 0;
		int tempHeight = 0;
		for (int i = 0; i < textLength; i++) {
			char ch = text.charAt(i);
			if (ch == '\n') {
				this.lineCount++;
				tempHeight = 0;
			} else {
				tempHeight += this.charHeight;
				// With viewHeight 100 and charHeight 27, chars land at 27, 54 and 81; the fourth
				// reaches 108 and starts a new column.
				if (tempHeight > viewHeight && tempHeight > this.charHeight) {
					this.lineCount++;
					// On overflow the same char is retried at the top of the next column; a char
					// taller than the view stays alone in its column.
					i--;
					tempHeight = 0;
				} else if (i == textLength - 1) {
					this.lineCount++;
				}
			}
		}
		// One spare column is added: text that fits in one column gives lineCount 2, so totalWidth
		// is twice columnWidth.
		this.lineCount++;
		totalWidth = this.lineCount * this.columnWidth;
		// The view measures and lays itself out at the computed width directly, keeping its left,
		// top and bottom edges.
		measure(MeasureSpec.makeMeasureSpec(totalWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
		layout(this.getLeft(), this.getTop(), 
				this.getLeft() + totalWidth, this.getBottom());
	}

	private void drawText(Canvas canvas, String content) {
		y = x = 0;
		// Drawing starts at the rightmost column slot and moves left by columnWidth for each new
		// column.
		x = this.totalWidth - columnWidth;
		for (int i = 0; i < textLength; i++) {
			char currchar = content.charAt(i);
			if (currchar == '\n') {
				x -= columnWidth;
				y = 0;
			} else {
				// y is the glyph's baseline, so the first char in a column sits at charHeight.
				y += charHeight;
				// Uses the same break rule as updateLayout, so drawing fills exactly the columns
				// that were counted.
				if (y > viewHeight && y > charHeight) {
					x -= columnWidth;
					i--;
					y = 0;
				} else {
					canvas.drawText(
						String.valueOf(currchar), x, y, paint);
				}
			}
		}
	}
}

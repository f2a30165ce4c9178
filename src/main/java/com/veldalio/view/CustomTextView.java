/*
 * Custom view that word-wraps a string to its available width and draws it line by line over a
 * fill color and, optionally, a stretched bitmap background. The text and size setters re-wrap
 * through layoutText. layoutText derives the line height from one glyph's width and grows
 * viewHeight to fit every wrapped line plus one. The setters then clear measureEnabled so that the
 * next onMeasure keeps those computed dimensions instead of taking them from the measure spec.
 * TextViewListener is notified once after the first global layout, through layoutCallbackPending
 * and TextLayoutListener, and once after the first onDraw, through firstDraw.
 */
package com.veldalio.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.veldalio.book.AttributeIds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

public class CustomTextView extends View {
    /**
     * Fallback size for UNSPECIFIED measure specs and the cap under AT_MOST; onMeasure and
     * layoutText overwrite these.
     */
    private int viewWidth = 480;
    private int viewHeight = 800;
    private int lineHeight;
    private int lineCount;
    /**
     * 字体大小
     */
    private float textSize = 35;
    /**
     * 字体颜色
     */
    private int textColor = Color.BLACK;
    /**
     * 布局宽度
     */
    private int textWidth;
    
    private Paint paint;
    private int bgColor = Color.WHITE;
    private String text = "";
    /**
     * Wrapped line strings, replaced wholesale by layoutText; getLines returns this same list, not
     * a copy.
     */
    private ArrayList lines = new ArrayList();
    private float charWidth;
    private BitmapDrawable background;
    private Matrix matrix;

    /**
     * Package-visible so TextLayoutListener can read it and clear it after its one notification.
     */
    boolean layoutCallbackPending = true;
    
    /**
     * One-shot flag: the setters clear it, and the next onMeasure re-arms it after skipping the
     * spec.
     */
    private boolean measureEnabled = true;
    TextViewListener listener;
    private boolean firstDraw = true;
    
    public CustomTextView(Context context) {
        super(context);
        init();
    }
    
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indexes used below: 0 is text size, 1 is text, 2 is text color, 3 is background color.
        TypedArray ta = context.obtainStyledAttributes(attrs, AttributeIds.attrs);
        // getString returns null when the attribute is absent, so the empty default text is kept then.
        if (ta.hasValue(1))
            text = ta.getString(1);
        textSize = ta.getDimension(0, textSize);
        textColor = ta.getColor(2, textColor);
        // The background color default is white here, whatever bgColor held before.
        bgColor = ta.getColor(3, Color.WHITE);
        ta.recycle();
        
        init();
    }
    
    /**
     * EXACTLY returns the spec size and UNSPECIFIED returns the stored size. AT_MOST caps the
     * stored size, so with viewWidth 480 an AT_MOST of 400 gives 400, while an AT_MOST of 600
     * gives 480.
     */
    private int measureSize(int spec, boolean byWidth) {
        int mode = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);
        if (mode == MeasureSpec.EXACTLY) {
            return size;
        }
        int result = (byWidth) ? viewWidth : viewHeight;
        if (mode == MeasureSpec.AT_MOST) {
            if (byWidth)
                result = Math.min(viewWidth, size);
            else
                result = Math.min(viewHeight, size);
        }
        return result;
    }

    /**
     * Splits the text at line terminators, then breaks each non-empty line greedily: breakText
     * counts how many chars fit in lineLen pixels, those chars become a row, and the rest is
     * measured again.
     */
    private ArrayList wrapText(String description, Paint paint, int lineLen) {
        ArrayList result = new ArrayList();
        try {
            BufferedReader reader = new BufferedReader(new StringReader(description));
            String line = null;
            while ((line = reader.readLine()) != null) {
                // A blank source line still takes a row, so paragraph gaps are kept in the output.
                if (line.equals("")) {
                    result.add(line);
                    continue;
                }
                do {
                    int count = paint.breakText(line, true, lineLen, null);
                    result.add(line.substring(0, count));
                    line = line.substring(count);
                } while (line.length() > 0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void drawLines(Canvas canvas) {
        // The first baseline sits one lineHeight below the top, and each row moves the baseline
        // down by lineHeight; x honours only the left padding.
        float y = lineHeight;
        float x = getPaddingLeft();
        for (int i = 0; i < lines.size(); i++) {
            canvas.save();
            String s = (String) lines.get(i);
            canvas.drawText(s, x, y, paint);
            y += lineHeight;
            canvas.restore();
        }
    }

    /**
     * Re-wraps at the new size, then requests layout with measureEnabled cleared so that onMeasure
     * reports the new viewHeight rather than the spec size.
     */
    private void applyTextSize(float candidateTextSize) {
        paint.setTextSize(candidateTextSize);
        layoutText();
        measureEnabled = false;
        requestLayout();
        invalidate();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        matrix = new Matrix();
        // Only a BitmapDrawable background is kept for stretched drawing, and it is read once
        // here.
        background = getBackground() instanceof BitmapDrawable ? (BitmapDrawable) getBackground() : null;
        getViewTreeObserver().addOnGlobalLayoutListener(new TextLayoutListener(this));
    }
    
    private void layoutText() {
        float []widths = new float[1];
        paint.getTextWidths("\u621a", widths);
        // Line height is 1.5 times one glyph's width, rounded up; a glyph 35 px wide gives 52.5,
        // which becomes 53.
        lineHeight = (int) (float) Math.ceil(widths[0] * 1.5f);
        charWidth = widths[0];
        // The wrap width comes from the last measured viewWidth, which is 480 before the first
        // measure, minus horizontal padding.
        textWidth = viewWidth - getPaddingLeft() - getPaddingRight();
        lines = wrapText(this.text, paint, textWidth);
        lineCount = lines.size();
        // One spare row is counted, so 10 wrapped lines at 53 px give a viewHeight of 583.
        lineCount++;
        viewHeight = (int) (float) Math.ceil(lineHeight * lineCount);
    }
    
    public int getLineHeight() {
        return lineHeight;
    }

    public void setTextSize(float textSize) {
        // The size is taken as sp and converted with the display metrics.
        setTextSizeUnit(TypedValue.COMPLEX_UNIT_SP, textSize);
    }
    
    public void setTextColor(int color) {
        this.textColor = color;
        paint.setColor(color);
        invalidate();
    }

    public void setTextSizeUnit(int unit, float size) {
        Context context = getContext();
        Resources r;
        // Without a Context, the system Resources supply the display metrics.
        if (context == null)
            r = Resources.getSystem();
        else
            r = context.getResources();
        float newTextSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
        applyTextSize(newTextSize);
    }
    
    public void setListener(TextViewListener listener) {
        this.listener = listener;
    }

    public void setText(String text) {
        this.text = text;
        layoutText();
        measureEnabled = false;
        requestLayout();
        invalidate();
    }
    
    public void setTextAndSize(String text, float textSize) {
        this.text = text;
        // The text is wrapped only once, inside the size change via applyTextSize, rather than by
        // its own layout.
        setTextSize(textSize);
    }

    public ArrayList getLines() {
        return lines;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(bgColor);
        if (background != null) {
            // 背景图片缩放到视图的宽度与高度
            Bitmap bgBitmap = Bitmap.createScaledBitmap(background.getBitmap(), 
                    viewWidth, viewHeight, true);
            // The matrix is never changed after construction, so the bitmap is drawn at the view's
            // origin.
            canvas.drawBitmap(bgBitmap, matrix, paint);
        }
        drawLines(canvas);
        
        // firstDraw is cleared even when no listener is set, so a listener added later never gets
        // onDrawFinished.
        if (firstDraw) {
            if (listener != null)
                listener.onDrawFinished(this);
            firstDraw = false;
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size chosen by super is overwritten by the setMeasuredDimension call at the end.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (measureEnabled) {
            viewWidth = measureSize(widthMeasureSpec, true);
            viewHeight = measureSize(heightMeasureSpec, false);
        } else {
            // The spec is ignored once and measureEnabled is re-armed, so only the pass right
            // after a setter keeps the computed size.
            measureEnabled = true;
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public void setBackgroundColor(int color) {
        bgColor = color;
        invalidate();
    }
}

/*
 * Shows text as fixed-size pages with a page-curl turn. onMeasure calls layoutText, which derives
 * line height and lines per page from the paint and splits the text with paginate into pages of
 * line strings. Gestures drive the turn: onScroll sets the fold direction from the drag start and
 * marks PreDrawing, and a release in onTouchEvent or a tap in onSingleTapUp starts a
 * PageTurnThread. animateTurn steps a point across the page, calls computeFold, and posts messages
 * to handler. computeFold fills the shared points and foldAngle that onDraw reads to clip and draw
 * the current, next or previous page. charOffset keeps the reading position across repagination:
 * it is recorded before a size change and mapped back to a page on the next plain draw.
 */
package com.veldalio.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.veldalio.book.AttributeIds;
import com.veldalio.util.ToastUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

public class BookPageView extends View implements GestureDetector.OnGestureListener {
	/**
	 * animateTurn posts message 0 after each animation step, then 1 after a right-side turn or 2
	 * after a left-side turn.
	 */
	Handler handler;
	/**
	 * 动画步长
	 */
	private int animStep;
	private int viewWidth;
	private int viewHeight;
	private String text;
	/**
	 * Index into pages; onDraw clamps it to the last page when repagination leaves fewer pages.
	 */
	int currentPage;
	/**
	 * Starts at -1 so that the first drawn page is always reported to pageChangeListener.
	 */
	int lastNotifiedPage;
	/**
	 * When set, the next unfolded onDraw relocates currentPage from charOffset and then clears it.
	 */
	private boolean pageDirty;
	/** 切换段落时设定； 切换字号后重排无须设定 */
	boolean needCharOffset;
	/** 切换段落时或切换字号时设定； 正常翻页不须设定 */
	private int charOffset;
	private float textSize;
	private int textColor;
	private int pageBgColor;
	private float foldAngle;
	Corner foldDirection;
	DrawState foldState;
	private boolean lastPageWarned;
	private boolean firstPageWarned;
	boolean pendingLayoutCallback;

	/**
	 * Each element is a list of line strings for one page; it stays null until the first
	 * layoutText.
	 */
	ArrayList pages;
	private Paint textPaint;
	private Paint backTextPaint;
	private Paint shadowPaint;
	private Matrix bitmapMatrix;
	private BitmapDrawable background;
	/**
	 * The PointF fields are allocated once in init and mutated in place. cornerPoint is the page
	 * corner being lifted, midPoint lies halfway between touch and corner, foldPoint is the tip of
	 * the lifted flap, and bottomCorner and topCorner are where the fold line crosses the page
	 * edges.
	 */
	private PointF touchPoint;
	private PointF cornerPoint;
	private PointF foldPoint;
	private PointF midPoint;
	private PointF touchDownPoint;
	private PointF dragStartPoint;
	private PointF bottomCorner;
	private PointF topCorner;
	private Path clipPath;
	private PageTurnThread pageTurnThread;
	/**
	 * lineHeight, linesPerPage and textWidth are recomputed by layoutText on every measure.
	 */
	private int lineHeight;
	private int linesPerPage;
	private int textWidth;
	/**
	 * 页面绘制完成的回调
	 */
	ViewEventListener pageReadyListener;
	/**
	 * 翻页及章节切换的回调
	 */
	PageChangeListener pageChangeListener;
	private GestureDetector gestureDetector;
	/**
	 * 是否需要回调完成事件
	 */
	private boolean pendingReadyCallback;

	public BookPageView(Context context) {
		super(context);
		this.animStep = 50;
		// 480 x 800 is the desired size when the parent's spec is not EXACTLY; measureDimension
		// then keeps the last measured size.
		this.viewWidth = 480;
		this.viewHeight = 800;
		this.text = "";
		this.currentPage = 0;
		this.lastNotifiedPage = -1;
		this.pageDirty = false;
		this.needCharOffset = true;
		this.charOffset = 0;
		this.textSize = 35.0f;
		this.textColor = Color.BLACK;
		this.pageBgColor = Color.WHITE;
		this.foldAngle = 0.0f;
		this.foldDirection = Corner.None;
		this.foldState = DrawState.None;
		this.lastPageWarned = false;
		this.firstPageWarned = false;
		this.pendingLayoutCallback = true;
		this.pendingReadyCallback = true;
		this.handler = new PageFlipHandler(this);
		init();
	}

	public BookPageView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.animStep = 50;
		this.viewWidth = 480;
		this.viewHeight = 800;
		this.text = "";
		this.currentPage = 0;
		this.lastNotifiedPage = -1;
		this.pageDirty = false;
		this.needCharOffset = true;
		this.charOffset = 0;
		this.textSize = 35.0f;
		this.textColor = Color.BLACK;
		this.pageBgColor = Color.WHITE;
		this.foldAngle = 0.0f;
		this.foldDirection = Corner.None;
		this.foldState = DrawState.None;
		this.lastPageWarned = false;
		this.firstPageWarned = false;
		this.pendingLayoutCallback = true;
		this.pendingReadyCallback = true;
		this.handler = new PageFlipHandler(this);

		// Indices into AttributeIds.attrs: 0 is text size, 1 is text, 2 is text colour and 3 is
		// page background colour. Missing attributes keep the defaults set above.
		TypedArray typedAttr = context.obtainStyledAttributes(attributeSet,
				AttributeIds.attrs);
		this.text = typedAttr.getString(1);
		if (this.text == null) {
			this.text = "";
		}

		this.textSize = typedAttr.getDimension(0, this.textSize);
		this.textColor = typedAttr.getColor(2, this.textColor);
		this.pageBgColor = typedAttr.getColor(3, Color.WHITE);
		// The TypedArray is recycled before init, which only needs the values already copied into
		// fields.
		typedAttr.recycle();
		init();
	}

	/**
	 * EXACTLY returns the parent's size. AT_MOST returns the smaller of the current field and the
	 * limit, e.g. min(480, 400) = 400. UNSPECIFIED returns the field unchanged.
	 */
	private int measureDimension(int defMeasureSpec, boolean horizontal) {
		int mode = MeasureSpec.getMode(defMeasureSpec);
		int size = MeasureSpec.getSize(defMeasureSpec);
		if (mode == MeasureSpec.EXACTLY)
			return size;
		int max;
		if (horizontal) {
			max = viewWidth;
		} else {
			max = viewHeight;
		}

		if (mode == MeasureSpec.AT_MOST) {
			if (horizontal) {
				max = Math.min(viewWidth, size);
			} else {
				max = Math.min(viewHeight, size);
			}
		}

		return max;
	}

	/**
	 * First splits every source line into display lines no wider than width, then groups them
	 * linesCount at a time. For example, 25 display lines with linesCount 10 give pages of 10, 10
	 * and 5.
	 */
	private ArrayList paginate(String txt, Paint paint, int width, int linesCount) {
		ArrayList pages = new ArrayList();
		int temp;
		String txtline = "";
		ArrayList lines = new ArrayList();
		try {
			BufferedReader bufferedReader = new BufferedReader(new StringReader(txt));
			// readLine drops the line terminators, so these characters are never stored and never
			// counted in character offsets.
			while ((txtline = bufferedReader.readLine()) != null) {
				// Blank source lines stay as empty display lines, which keeps paragraph gaps.
				if (txtline.equals("")) {
					lines.add(txtline);
				} else {
					while (txtline.length() > 0) {
						// breakText measures forward and returns how many leading characters fit
						// in width; the loop repeatedly cuts that many characters off the line.
						temp = paint.breakText(txtline, true, width, null);
						lines.add(txtline.substring(0, temp));
						txtline = txtline.substring(temp);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		temp = 0;
		// Integer division gives the number of full pages; the remainder check below adds a final
		// short page.
		while (temp < lines.size() / linesCount) {
			ArrayList page = new ArrayList();
			for (int j = 0; j < linesCount; j++) {
				page.add((String) lines.get((temp * linesCount) + j));
			}
			pages.add(page);
			temp++;
		}
		if (lines.size() % linesCount != 0) {
			ArrayList page = new ArrayList();
			for (int k = temp * linesCount; k < lines.size(); k++) {
				page.add((String) lines.get(k));
			}
			pages.add(page);
		}
		return pages;
	}

	/**
	 * Converts a value in the given unit to pixels using display metrics, e.g. 18 sp at a scaled
	 * density of 2.0 gives 36 px. Without a context, system resources are used.
	 */
	private void setTextSizeUnit(int unit, float size) {
		Context c = getContext();
		Resources r = c == null ? Resources.getSystem() : c.getResources();
		size = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
		applyTextSize(size);
	}

	/**
	 * The y coordinate is a text baseline, so the first line sits one lineHeight below the top
	 * padding. Whatever index is drawn, the listener is told about currentPage, and only when it
	 * differs from the page last reported.
	 */
	private void drawPage(Canvas canvas, Paint paint, int index) {
		float startX = getPaddingLeft();
		float startY = getPaddingTop() + lineHeight;
		ArrayList page = (ArrayList) pages.get(index);

		for (int j = 0; j < page.size(); j++) {
			canvas.save();
			canvas.drawText((String) page.get(j), startX, startY, paint);
			startY += lineHeight;
			canvas.restore();
		}
		if (pageChangeListener != null && lastNotifiedPage != currentPage) {
			pageChangeListener.onPageChanged(currentPage, pages.size());
			lastNotifiedPage = currentPage;
		}
	}

	/**
	 * Picks the quadrant of the measured view. A point exactly on a midline counts as left or top;
	 * in a 480-wide view, x = 240 is left.
	 */
	private void updateFoldDirection(PointF point) {
		if (point.x <= getMeasuredWidth() / 2) {
			if (point.y <= getMeasuredHeight() / 2) {
				foldDirection = Corner.LeftTop;
			} else {
				foldDirection = Corner.LeftBottom;
			}
		} else if (point.y <= getMeasuredHeight() / 2) {
			foldDirection = Corner.RightTop;
		} else {
			foldDirection = Corner.RightBottom;
		}
	}

	/**
	 * requestLayout makes onMeasure run layoutText again, so pages are rebuilt for the new size.
	 */
	private void applyTextSize(float size) {
		textPaint.setTextSize(size);
		backTextPaint.setTextSize(size);
		requestLayout();
		invalidate();
	}

	/**
	 * 依据触点计算折角
	 * 
	 * @param touchPoint
	 */
	private void computeFold(PointF touchPoint) {
		// Keeps y just above the bottom edge. Otherwise corner.y - mid.y would be zero and w below
		// would divide by zero. This changes the caller's point.
		if (touchPoint.y >= viewHeight) {

			touchPoint.y = viewHeight - 0.01f;
		}
		// Both right quadrants lift the bottom-right corner.
		if (foldDirection == Corner.RightBottom || foldDirection == Corner.RightTop) {

			cornerPoint.set(viewWidth, viewHeight);
			midPoint.set((touchPoint.x + cornerPoint.x) / 2, (touchPoint.y + cornerPoint.y) / 2);
			// The fold line is the perpendicular bisector of the touch-to-corner segment. It
			// crosses the bottom edge h to the left of midPoint.x and the right edge w above
			// midPoint.y. With a 480 x 800 page and touch (400, 720), midPoint is (440, 760), h =
			// w = 40, and the crossings are (400, 800) and (480, 720).
			float h = (cornerPoint.y - midPoint.y) * (cornerPoint.y - midPoint.y) / (cornerPoint.x - midPoint.x);
			float w = (cornerPoint.x - midPoint.x) * (cornerPoint.x - midPoint.x) / (cornerPoint.y - midPoint.y);

			// This branch applies when the bottom crossing, midPoint.x - h, would lie left of x =
			// 0. The tip is then replaced by a point on the same touch-to-corner line at height
			// equationcheng, and the bottom crossing is pinned to the left edge.
			if (cornerPoint.x - midPoint.x + h > viewWidth) {
				float equationcheng = (viewHeight * (h - midPoint.x) + viewWidth * touchPoint.y) / (h + viewWidth - midPoint.y);
				float equationdifx = (viewWidth - touchPoint.x) * (equationcheng - touchPoint.y) / (viewHeight - touchPoint.y) + touchPoint.x;

				foldPoint.set(equationdifx, equationcheng);
				PointF equationMidPoint = new PointF();
				equationMidPoint.set((foldPoint.x + cornerPoint.x) / 2, (foldPoint.y + cornerPoint.y) / 2);

				float equationb = (cornerPoint.x - equationMidPoint.x) * (cornerPoint.x - equationMidPoint.x) / (cornerPoint.y - equationMidPoint.y);

				bottomCorner.set(0, viewHeight);
				topCorner.set(viewWidth, equationMidPoint.y - equationb);
				// foldAngle is twice the direction angle from midpoint to corner, and onDraw
				// rotates the flap by it. In the example above the direction is 45 degrees, giving
				// 90.
				foldAngle = (float) (2 * Math.toDegrees(Math.atan2(viewHeight - equationMidPoint.y, viewWidth - equationMidPoint.x)));

			} else {

				foldPoint.set(touchPoint);
				bottomCorner.set(viewWidth - (cornerPoint.x - midPoint.x) - h, viewHeight);
				topCorner.set(viewWidth, midPoint.y - w);
				foldAngle = (float) (2 * Math.toDegrees(Math.atan2(viewHeight - midPoint.y, viewWidth - midPoint.x)));
			}

		} else if (foldDirection == Corner.LeftBottom || foldDirection == Corner.LeftTop) {
			foldPoint.set(touchPoint);
			bottomCorner.set(touchPoint.x, viewHeight);
			topCorner.set((viewWidth + touchPoint.x) / 2, 0);
		}
	}

	/**
	 * backTextPaint copies textPaint at alpha 100 of 255, so text on the back of a flap shows
	 * faint. The background bitmap is captured only if the view's background at this point is a
	 * BitmapDrawable.
	 */
	private void init() {
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);
		textPaint.setColor(textColor);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setStyle(Paint.Style.FILL);
		backTextPaint = new Paint(textPaint);
		backTextPaint.setAlpha(100);
		shadowPaint = new Paint();
		shadowPaint.setAntiAlias(true);
		bitmapMatrix = new Matrix();
		background = getBackground() instanceof BitmapDrawable ? (BitmapDrawable) getBackground() : null;
		touchPoint = new PointF();
		midPoint = new PointF();
		foldPoint = new PointF();
		cornerPoint = new PointF();
		touchDownPoint = new PointF();
		dragStartPoint = new PointF();
		bottomCorner = new PointF();
		topCorner = new PointF();
		clipPath = new Path();
		pageTurnThread = new PageTurnThread(this);

		setClickable(true);
		// The detector calls back into this class's onScroll and onSingleTapUp when onTouchEvent
		// feeds it events.
		gestureDetector = new GestureDetector(this);

		getViewTreeObserver().addOnGlobalLayoutListener(
				new PageLayoutListener(this));
	}

	/**
	 * Line height is 1.5 times the advance width of one sample character, rounded up; a 35-pixel
	 * glyph gives 53. Lines per page is the padded height divided by it, so 800 / 53 = 15.
	 */
	private void layoutText() {
		float[] tempWidth = new float[1];
		textPaint.getTextWidths("戚", tempWidth);
		lineHeight = (int) (float) Math.ceil(tempWidth[0] * 1.5f);
		textWidth = (viewWidth - getPaddingLeft()) - getPaddingRight();
		linesPerPage = ((viewHeight - getPaddingTop()) - getPaddingBottom()) / lineHeight;
		animStep = viewWidth / 20;
		pages = paginate(text, textPaint, textWidth, linesPerPage);
	}

	/**
	 * 执行翻页的动画，不停的重设触点的位置并提交重绘，中间会执行一些延时的操作来减缓动画的速度
	 */
	final synchronized void animateTurn() {
		// It sleeps between steps, so it belongs on a worker thread; it posts to handler instead
		// of drawing itself. Being synchronized, two turns on one view never run at once.
		if (foldDirection == Corner.RightBottom || foldDirection == Corner.RightTop) {

			PointF temp = new PointF(touchPoint.x, touchPoint.y);
			float tempy, tempx = touchPoint.x;
			// x moves left by animStep and stops exactly at -viewWidth.
			while (tempx > -viewWidth) {
				tempx = tempx - animStep;
				if (tempx < -viewWidth) {
					tempx = -viewWidth;
				}
				temp.x = tempx;
				// y follows the straight line from the touch point to (-viewWidth, viewHeight).
				// With a 480 x 800 page and touch (400, 720), x = -40 gives 800 - 440 * 80 / 880 =
				// 760.
				tempy = viewHeight - (temp.x + viewWidth) * (viewHeight - touchPoint.y) / (touchPoint.x + viewWidth);
				temp.y = tempy;
				computeFold(temp);
				handler.obtainMessage(0).sendToTarget();
				try {
					Thread.sleep(25);
				} catch (Exception e) {
				}
			}
			handler.obtainMessage(1).sendToTarget();

		} else if (foldDirection == Corner.LeftBottom || foldDirection == Corner.LeftTop) {

			PointF temp = new PointF(touchPoint.x, touchPoint.y);
			float tempx = touchPoint.x;

			// The left turn keeps the touch y and moves x right, at half the frame rate of the
			// right turn.
			while (tempx < viewWidth) {

				tempx = tempx + animStep;
				if (tempx > viewWidth) {
					tempx = viewWidth;
				}
				temp.x = tempx;
				computeFold(temp);
				handler.obtainMessage(0).sendToTarget();
				try {
					Thread.sleep(50);
				} catch (Exception e) {
				}
			}
			handler.obtainMessage(2).sendToTarget();

		}
	}

	/**
	 * 计算当前页之前的字符数
	 * 
	 * @return 当前页之前的字符数
	 */
	public int countCharsBeforeCurrent() {
		// Sums the lengths of all lines on earlier pages. Terminators are not counted and blank
		// lines add 0, matching the counting in pageForCharOffset.
		int l = 0;
		for (int i = 0; i < currentPage; i++) {
			for (int j = 0; j < ((ArrayList) pages.get(i)).size(); j++) {
				l += ((String) ((ArrayList) pages.get(i)).get(j)).length();
			}
		}
		return l;
	}

	public void setTextSize(float size) {
		pageDirty = true;
		// The offset is recorded only once until needCharOffset is set again, so repeated size
		// changes all return to the same reading position instead of drifting.
		if (needCharOffset) {

			charOffset = countCharsBeforeCurrent();
			needCharOffset = false;
		}

		// Scaled pixels, so the size scales with the user's font setting.
		setTextSizeUnit(TypedValue.COMPLEX_UNIT_SP, size);
	}

	public void setTextColor(int color) {
		textColor = color;
		textPaint.setColor(color);
		backTextPaint.setColor(color);
		// setColor also replaces alpha, so the faint back-page alpha has to be reapplied.
		backTextPaint.setAlpha(100);
		invalidate();
	}

	public void setOnPageReadyListener(ViewEventListener pageReadyListener) {
		this.pageReadyListener = pageReadyListener;
	}

	public void setPageChangeListener(PageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}

	/**
	 * With currentPage at 0, a recorded offset is 0. If needCharOffset is already false, the
	 * earlier offset is kept and the first draw relocates to it.
	 */
	public void setText(String text, float textSize) {
		this.text = text;
		currentPage = 0;
		setTextSize(textSize);
	}

	/**
	 * Needs pages built and the current page to hold at least one line.
	 */
	public String getFirstLine() {
		return (String) ((ArrayList) pages.get(currentPage)).get(0);
	}

	/**
	 * 跳到某一字符位置，相对于记录点功能
	 * 
	 * @param offset
	 *            字符位置
	 */
	public void jumpToCharOffset(int offset) {
		// The jump happens on the next onDraw with no fold in progress, and needCharOffset lets
		// the next size change record a fresh offset.
		pageDirty = true;
		needCharOffset = true;
		charOffset = offset;
		invalidate();
	}

	/**
	 * 由字符位置获取所在页
	 * 
	 * @param offset
	 *            字符位置
	 * @return 所在页面
	 */
	public int pageForCharOffset(int offset) {
		// Returns the first page whose cumulative end exceeds offset. With two pages of 100
		// characters, offset 150 gives page 1, while offset 200 finds no page and gives 0.
		int l = 0;
		for (int i = 0; i < pages.size(); i++) {
			for (int j = 0; j < ((ArrayList) pages.get(i)).size(); j++) {
				l += ((String) ((ArrayList) pages.get(i)).get(j)).length();
			}
			if (l > offset) {
				return i;
			}
		}
		return 0;
	}

	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	/**
	 * 画view，折叠时分两（/四）页画，1是底页，2是背页，3是折边的三角形阴影
	 */
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(pageBgColor);

		if (background != null) {
			// The background bitmap is rescaled to the view size on every draw and drawn with an
			// identity matrix.
			canvas.drawBitmap(Bitmap.createScaledBitmap(background.getBitmap(),
					viewWidth, viewHeight, true), bitmapMatrix, textPaint);
		}
		// Nothing else can be drawn until layoutText has built pages, which also postpones the
		// ready callback.
		if (pages == null || pages.isEmpty())
			return;
		if (foldState == DrawState.None) {

			if (currentPage >= pages.size()) {
				currentPage = pages.size() - 1;
			}
			if (pageDirty) { // 按字符位置重新定位当前页
				currentPage = pageForCharOffset(charOffset);
				pageDirty = !pageDirty;
			}
			drawPage(canvas, textPaint, currentPage);
		} else if (foldDirection == Corner.RightBottom || foldDirection == Corner.RightTop) {

			// The first and last gradient colours have zero alpha, so the shadow is a dark band
			// between 35 and 65 percent of the way from the fold tip to the bottom-right corner.
			LinearGradient shader = new LinearGradient(foldPoint.x, foldPoint.y, viewWidth,
					viewHeight, new int[] { 0x000000, 0x33000000, 0x000000 },
					new float[] { 0.35f, 0.5f, 0.65f }, Shader.TileMode.CLAMP);
			shadowPaint.setShader(shader);
			clipPath.reset();

			// This triangle (tip, bottom crossing, right crossing) is the lifted flap.
			clipPath.moveTo(foldPoint.x, foldPoint.y);
			clipPath.lineTo(bottomCorner.x, bottomCorner.y);
			clipPath.lineTo(topCorner.x, topCorner.y);

			// 画页的背面
			canvas.save();
			canvas.clipPath(clipPath);
			// 由于坐标系颠倒，没法只对背面进行绘制，所以只好将整个View元素进行绘制，通过clip进行剪切
			canvas.translate(foldPoint.x, foldPoint.y - viewHeight);
			canvas.rotate(foldAngle, 0, viewHeight);
			canvas.scale(-1, 1);
			canvas.translate(-viewWidth, 0);
			if (background != null) {
				canvas.drawBitmap(Bitmap.createScaledBitmap(
						background.getBitmap(), viewWidth, viewHeight, true),
						bitmapMatrix, textPaint);
			}
			drawPage(canvas, backTextPaint, currentPage);
			canvas.restore();

			// 画阴影
			canvas.save();
			canvas.drawColor(Color.TRANSPARENT);
			canvas.drawPath(clipPath, shadowPaint);
			canvas.restore();
			// （bottom）画页的底部
			clipPath.reset();
			clipPath.moveTo(viewWidth, viewHeight);
			clipPath.lineTo(bottomCorner.x, bottomCorner.y);
			clipPath.lineTo(topCorner.x, topCorner.y);
			canvas.save();
			canvas.clipPath(clipPath);
			if (currentPage + 1 < pages.size())
				drawPage(canvas, textPaint, currentPage + 1);
			canvas.restore();

			// Everything outside the flap and the uncovered triangle still shows the current page.
			clipPath.reset();
			clipPath.moveTo(foldPoint.x, foldPoint.y);
			clipPath.lineTo(bottomCorner.x, bottomCorner.y);
			clipPath.lineTo(0, viewHeight);
			clipPath.lineTo(0, 0);
			clipPath.lineTo(viewWidth, 0);
			clipPath.lineTo(topCorner.x, topCorner.y);
			canvas.save();
			canvas.clipPath(clipPath);
			drawPage(canvas, textPaint, currentPage);
			canvas.restore();
		} else if (foldDirection == Corner.LeftBottom
				|| foldDirection == Corner.LeftTop) {
			// The previous page fills the area left of the fold; on the first page count is -1 and
			// the area stays blank.
			clipPath.reset();
			clipPath.moveTo(foldPoint.x, 0);
			clipPath.lineTo(foldPoint.x, viewHeight);
			clipPath.lineTo(0, viewHeight);
			clipPath.lineTo(0, 0);
			canvas.save();
			canvas.clipPath(clipPath);
			int count = currentPage - 1;
			if (count >= 0) {

				drawPage(canvas, textPaint, count);
			}
			canvas.restore();

			LinearGradient shader = new LinearGradient(foldPoint.x, 0,
					viewWidth, 0, new int[] { 0x000000, 0x33000000, 0x000000 },
					new float[] { 0.35f, 0.5f, 0.65f }, Shader.TileMode.CLAMP);
			shadowPaint.setShader(shader);
			// The strip from the fold to topCorner.x carries the mirrored back of the previous
			// page plus the shadow.
			clipPath.reset();
			clipPath.moveTo(foldPoint.x, 0);

			clipPath.lineTo(foldPoint.x, viewHeight);
			clipPath.lineTo(topCorner.x, viewHeight);
			clipPath.lineTo(topCorner.x, 0);

			canvas.save();
			canvas.clipPath(clipPath);
			if (count >= 0) {
				canvas.save();
				canvas.scale(-1, 1);
				// Together with the scale, this maps x to foldPoint.x + viewWidth - x, a mirror
				// about topCorner.x, the strip's right edge.
				canvas.translate(-foldPoint.x - viewWidth, 0);

				if (background != null) {
					Bitmap bitmap = Bitmap.createScaledBitmap(
							background.getBitmap(), viewWidth, viewHeight, true);
					canvas.drawBitmap(bitmap, bitmapMatrix, textPaint);
				}
				drawPage(canvas, backTextPaint, count);
				canvas.restore();
			}

			canvas.drawColor(Color.TRANSPARENT);
			canvas.drawPath(clipPath, shadowPaint);
			canvas.restore();

			// Right of the strip the current page is still visible.
			clipPath.reset();
			clipPath.moveTo(topCorner.x, viewHeight);
			clipPath.lineTo(topCorner.x, 0);
			clipPath.lineTo(viewWidth, 0);
			clipPath.lineTo(viewWidth, viewHeight);
			canvas.save();
			canvas.clipPath(clipPath);

			drawPage(canvas, textPaint, currentPage);
			canvas.restore();
		}

		if (pendingReadyCallback) {
			if (pageReadyListener != null) {
				pageReadyListener.onPageDraw(this);
			}
			pendingReadyCallback = false;
		}
	}

	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}

	public void onLongPress(MotionEvent arg0) {
	}

	/**
	 * Each measure repaginates, so text size and view size changes both rebuild pages here.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = measureDimension(widthMeasureSpec, true);
		viewHeight = measureDimension(heightMeasureSpec, false);
		layoutText();
		setMeasuredDimension(viewWidth, viewHeight);
	}

	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		// arg0 is the down event. The fold direction comes from where the drag began and is fixed
		// once a fold has started.
		if (foldState == DrawState.None) {
			touchPoint.x = arg0.getX();
			touchPoint.y = arg0.getY();
			updateFoldDirection(touchPoint);
		}

		if (foldState != DrawState.Drawing) {
			if (foldDirection == Corner.RightBottom || foldDirection == Corner.RightTop) {

				// On the last page a right-side drag is refused, and the toast appears once until
				// a drag is allowed again.
				if (currentPage == pages.size() - 1) {
					foldState = DrawState.None;
					if (!lastPageWarned) {
						ToastUtil.show(getContext(), "点击右侧进入下一章");
						lastPageWarned = true;
					}
					return false;
				}
				lastPageWarned = false;

			} else if (foldDirection == Corner.LeftBottom || foldDirection == Corner.LeftTop) {
				if (currentPage == 0) {
					foldState = DrawState.None;
					if (!firstPageWarned) {
						ToastUtil.show(getContext(), "点击左侧进入上一章");
						firstPageWarned = true;
					}
					return false;
				}
				firstPageWarned = false;
			}

			touchPoint.x = arg1.getX();
			touchPoint.y = arg1.getY();
			computeFold(touchPoint);
			// PreDrawing marks a drag that onTouchEvent will turn into an animation on release.
			foldState = DrawState.PreDrawing;
			invalidate();
		}
		return false;
	}

	public void onShowPress(MotionEvent arg0) {
	}

	public boolean onSingleTapUp(MotionEvent arg0) {
		// Taps are ignored while a fold is in progress.
		if (foldState == DrawState.None) {
			touchPoint.x = arg0.getX();
			touchPoint.y = arg0.getY();
			updateFoldDirection(touchPoint);
			if (foldDirection == Corner.RightBottom || foldDirection == Corner.RightTop) {

				if (currentPage != pages.size() - 1) {
				} else {
					// At either end the tap goes to the listener as a chapter change.
					// needCharOffset is set so that the next size change records a fresh position.
					needCharOffset = true;
					lastPageWarned = false;
					firstPageWarned = false;
					if (pageChangeListener != null) {
						pageChangeListener.onFlipPastLast();
					}
					return false;
				}

			} else if (foldDirection == Corner.LeftBottom || foldDirection == Corner.LeftTop) {
				if (currentPage != 0) {
				} else {
					needCharOffset = true;
					lastPageWarned = false;
					firstPageWarned = false;
					if (pageChangeListener != null) {
						pageChangeListener.onFlipPastFirst();
					}
					return false;
				}
			}
			computeFold(touchPoint);
			pageTurnThread = new PageTurnThread(this);
			pageTurnThread.start();
		}
		return false;
	}

	public boolean onTouchEvent(MotionEvent event) {
		// A drag that reached PreDrawing finishes here from the release point. A plain tap leaves
		// foldState at None and is handled by onSingleTapUp instead.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (foldState == DrawState.PreDrawing) {
				touchPoint.x = event.getX();
				touchPoint.y = event.getY();
				computeFold(touchPoint);
				pageTurnThread = new PageTurnThread(this);
				pageTurnThread.start();
			}
		}
		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}
}

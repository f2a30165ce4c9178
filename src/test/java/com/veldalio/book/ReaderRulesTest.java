/*
 * Robolectric tests, run with native graphics so text is really measured and drawn, that pin down
 * what the reader's formatter, page view, vertical text view, battery view and reading activity
 * must return for small hand-built inputs. Most tests build a view on the test application and
 * measure, lay out and draw it through the shared draw helper, then check offsets, sizes or
 * pixels. The scroll test first clears the database helper's static instance and turns the banner
 * preference off, and only then launches the Text activity.
 */
package com.veldalio.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.anbook.book5108.Host;
import com.anbook.book5108.R;
import com.veldalio.book.database.DatabaseHelper;
import com.veldalio.tools.TextFormatter;
import com.veldalio.view.BatteryProgress;
import com.veldalio.view.BookPageView;
import com.veldalio.view.CustomTextView;
import com.veldalio.view.TextViewVertical;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rules the reader's jobs rest on: chapter text to display lines, pages and their character
 * offsets, and scroll positions to character offsets and back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderRulesTest {
	@Test
	public void formatterIndentsEachParagraphAndDropsBlankLines() {
		// Expected: outer spaces and ideographic spaces are trimmed, inner spaces are kept, and
		// \r\n, \r and \n each end a line. Blank or space-only lines are dropped, and each kept
		// line gets two U+3000 in front and a trailing \n.
		assertEquals("\u3000\u3000甲 乙\n\u3000\u3000丙\n\u3000\u3000丁\n",
				TextFormatter.format(" \u3000甲 乙 \r\n\r\n\u3000\u3000丙\r丁\n \u3000\n"));
	}

	@Test
	public void pagesHoldWrappedAndBlankLinesAndMapCharOffsets() {
		Application app = RuntimeEnvironment.getApplication();
		Paint paint = new Paint();
		// The test takes 20 sp in pixels to match the size the view gets from setText(…, 20).
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, app.getResources().getDisplayMetrics()));
		float glyph = paint.measureText("戚");
		// five glyphs a line, two lines a page: lines 5, 5, 2, blank, 3 give pages [5 5] [2 -] [3]
		int width = (int) (glyph * 5) + 1, height = 2 * (int) Math.ceil(glyph * 1.5) + 1;
		BookPageView view = new BookPageView(app);
		// The asserts fit offsets that count glyphs only, not newlines: 0–9 are on page 0, 10–11
		// (甲乙) on page 1, and 12–14 (丙丁戊) on page 2.
		view.setText("一二三四五六七八九十甲乙\n\n丙丁戊", 20);
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		// The page breaks rest on this 5-glyph by 2-line area, so measure and layout come before
		// any page query.
		view.layout(0, 0, width, height);
		assertEquals(0, view.pageForCharOffset(9));
		assertEquals(1, view.pageForCharOffset(10));
		assertEquals(2, view.pageForCharOffset(12));
		assertEquals(2, view.pageForCharOffset(14));
		// Offset 11 (乙) lies on page 1, which starts at offset 10. After a draw, the view reports
		// 10 characters before it and 甲乙 as its first line.
		view.jumpToCharOffset(11);
		view.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
		assertEquals(10, view.countCharsBeforeCurrent());
		assertEquals("甲乙", view.getFirstLine());
	}

	@Test
	public void scrollOffsetsCountWholeLinesAndMapBack() throws Exception {
		// Resetting the private static instance through reflection makes the activity build a
		// fresh helper on this test's application.
		Field db = DatabaseHelper.class.getDeclaredField("instance");
		db.setAccessible(true);
		db.set(null, null);
		// commit() writes the preference before the activity below reads its settings.
		RuntimeEnvironment.getApplication().getSharedPreferences("show_setting", 0).edit().putBoolean("showbanner", false).commit();
		Text text = Robolectric.buildActivity(Text.class, new Intent().putExtra("filenum", 1)).setup().get();
		Host.runUntil(() -> true);
		List lines = text.textView.getLines();
		int row = text.textView.getLineHeight();
		int three = 0;
		for (int i = 0; i < 3; i++) {
			three += ((String) lines.get(i)).length();
		}
		assertEquals(three, text.getCharOffset(4 * row - 1));
		assertEquals(3 * row, text.getScrollOffset(three));
		assertEquals(4 * row, text.getScrollOffset(three + 1));
		assertEquals(lines.get(3), text.getPageText(4 * row - 1));
	}

	@Test
	public void pagesAreDrawnInFilledTextAndAnEmptyChapterDrawsNone() {
		Application app = RuntimeEnvironment.getApplication();
		BookPageView view = new BookPageView(app);
		view.setText("灯塔", 20);
		Bitmap page = draw(view, 200, 200);
		Paint fill = new Paint();
		fill.setAntiAlias(true);
		fill.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, app.getResources().getDisplayMetrics()));
		Bitmap expected = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(expected);
		canvas.drawColor(0xFFFFFFFF);
		// The expected image is white, with anti-aliased 20 sp text at x 0 and a baseline of
		// ceil(1.5 glyph widths). sameAs needs every pixel to match.
		canvas.drawText("灯塔", 0, (float) Math.ceil(fill.measureText("戚") * 1.5f), fill);
		assertTrue(page.sameAs(expected));

		// The empty chapter only has to draw without throwing; its pixels are not checked.
		view.setText("", 20);
		draw(view, 200, 200);
	}

	@Test
	public void readerViewsTakeAColourBackgroundAndTheirTextFromTheLayout() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The background attribute is a bare colour, which both constructors must accept and draw.
		AttributeSet colour = Robolectric.buildAttributeSet().addAttribute(android.R.attr.background, "#FFFFFFFF").build();
		draw(new BookPageView(app, colour), 100, 100);
		CustomTextView custom = new CustomTextView(app, colour);
		custom.setTextSize(20);
		draw(custom, 100, 100);

		// six glyphs in columns of three: two columns and the spare one, over a background image
		// smaller than the view, and as many for new text on the laid out view
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.text, "一二三四五六")
				.addAttribute(android.R.attr.background, "@drawable/divider").build();
		TextViewVertical vertical = new TextViewVertical(app, attrs, 0);
		Paint paint = new Paint();
		paint.setTextSize(24);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Expected geometry at 24 px: glyph height is ceil(descent − top) cut to 90 %, and column
		// width is ceil(1.5 glyph widths). A height of 3.5 glyphs therefore fits three glyphs per
		// column.
		int charHeight = (int) ((int) Math.ceil(fm.descent - fm.top) * 0.9);
		int column = (int) Math.ceil(paint.measureText("正") * 1.5);
		int width = draw(vertical, 0, charHeight * 3 + charHeight / 2).getWidth();
		assertEquals(3 * column, width);
		vertical.setText("七八九十甲乙");
		// The same six glyphs need the same three columns, so the width is unchanged.
		assertEquals(width, vertical.getWidth());

		// a view lower than one glyph puts each glyph in a column of its own
		TextViewVertical low = new TextViewVertical(app, attrs);
		low.setText("一二");
		Thread measure = new Thread(() -> draw(low, 0, 5)); // a glyph that never fits would loop for ever
		// Daemon, so a measure stuck in a loop cannot keep the JVM alive after the 10 s join gives
		// up.
		measure.setDaemon(true);
		measure.start();
		measure.join(10000);
		assertFalse(measure.isAlive());
		// Two glyphs in columns of their own plus the spare column make 3 columns.
		assertEquals(3 * column, low.getMeasuredWidth());
		new TextViewVertical(app, colour, 0);
	}

	@Test
	public void batteryMeasuresFromItsImageEachTime() {
		Application app = RuntimeEnvironment.getApplication();
		BatteryProgress battery = new BatteryProgress(app);
		battery.measure(View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(5, View.MeasureSpec.AT_MOST));
		// AT_MOST 10 caps the width at 10.
		assertEquals(10, battery.getMeasuredWidth());
		battery.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
		// A second, roomier measure must go back to the image's intrinsic width, not keep the 10
		// from before.
		assertEquals(app.getResources().getDrawable(R.drawable.battery_progress_bg_baitian).getIntrinsicWidth(),
				battery.getMeasuredWidth());
	}

	/** Measures the view (width 0: as wide as it asks) and draws it once. */
	private static Bitmap draw(View view, int width, int height) {
		// Width 0 measures UNSPECIFIED so the view picks its width. The height is always EXACTLY.
		view.measure(width == 0 ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
				: View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, view.getMeasuredWidth(), height);
		// The bitmap takes the measured width, so its getWidth() reports the width the view chose.
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}

package com.veldalio.book;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import com.anbook.book5108.Host;
import com.veldalio.book.database.DatabaseHelper;
import com.veldalio.tools.TextFormatter;
import com.veldalio.view.BookPageView;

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
		assertEquals("\u3000\u3000甲 乙\n\u3000\u3000丙\n\u3000\u3000丁\n",
				TextFormatter.format(" \u3000甲 乙 \r\n\r\n\u3000\u3000丙\r丁\n \u3000\n"));
	}

	@Test
	public void pagesHoldWrappedAndBlankLinesAndMapCharOffsets() {
		Application app = RuntimeEnvironment.getApplication();
		Paint paint = new Paint();
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, app.getResources().getDisplayMetrics()));
		float glyph = paint.measureText("戚");
		// five glyphs a line, two lines a page: lines 5, 5, 2, blank, 3 give pages [5 5] [2 -] [3]
		int width = (int) (glyph * 5) + 1, height = 2 * (int) Math.ceil(glyph * 1.5) + 1;
		BookPageView view = new BookPageView(app);
		view.setText("一二三四五六七八九十甲乙\n\n丙丁戊", 20);
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		assertEquals(0, view.pageForCharOffset(9));
		assertEquals(1, view.pageForCharOffset(10));
		assertEquals(2, view.pageForCharOffset(12));
		assertEquals(2, view.pageForCharOffset(14));
		view.jumpToCharOffset(11);
		view.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
		assertEquals(10, view.countCharsBeforeCurrent());
		assertEquals("甲乙", view.getFirstLine());
	}

	@Test
	public void scrollOffsetsCountWholeLinesAndMapBack() throws Exception {
		Field db = DatabaseHelper.class.getDeclaredField("instance");
		db.setAccessible(true);
		db.set(null, null);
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
}

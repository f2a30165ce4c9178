/*
 * Exercises the reader app through its own screens under Robolectric with native graphics: first
 * start and the info screen, the contents list, scroll and page reading, the settings panel,
 * bookmarks, the guide, and usage statistics. Each test starts activities from the intents the
 * previous screen recorded, usually through `read`, so chapter choice and saved preferences travel
 * exactly as in the app. Robolectric neither draws windows nor delivers taps, so `frame` and `tap`
 * draw the window and send touches; `runUntil` and `idleFor` run what background threads and
 * animations post. `setUp` clears shared static state so that each test starts fresh.
 */
package com.veldalio.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import adserver.AdServer;

import com.anbook.book5108.Host;
import com.anbook.book5108.R;
import com.common.activity.W;
import com.veldalio.book.database.DatabaseHelper;
import com.veldalio.book.parser.TextLoader;
import com.veldalio.common.AppStats;
import com.veldalio.view.BookPageView;
import com.veldalio.view.CustomScrollView;
import com.veldalio.view.ProgressTheme;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The reader's jobs, each through the app's own screens as they start one another.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderJobsTest {
	/**
	 * Titles of chapters 1 to 3; the fourth is checked literally where it appears.
	 */
	private static final String CH1 = "第一章　海雾", CH2 = "第二章　迷航的船", CH3 = "第三章　旧日记";
	private AdServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = Host.startAdServer();
		app = RuntimeEnvironment.getApplication();
		// statics Robolectric keeps between tests: the bookmark database and the usage figures
		Field db = DatabaseHelper.class.getDeclaredField("instance");
		db.setAccessible(true);
		db.set(null, null);
		AppStats.startTime = AppStats.duration = AppStats.readTime = 0;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void firstStart() throws Exception {
		BookInformation info = Robolectric.buildActivity(BookInformation.class).setup().get();
		Host.runUntil(() -> server.hits("/userid.php") > 0);
		// The first start saves the display and reading settings; these are their first-start
		// values.
		SharedPreferences show = prefs("show_setting");
		assertTrue(show.getBoolean("hassave", false));
		assertEquals(2, show.getInt("infotype", 0));
		assertTrue(show.getBoolean("doubleicon", false));
		assertEquals(1, prefs("read_setting").getInt("readmode", 0));
		String shuba = app.getString(R.string.shuba_url);
		// The first start sends two broadcasts; the second carries a shortcut intent for the shuba
		// page, and the same URL is inserted through the content resolver.
		assertEquals(2, shadowOf(app).getBroadcastIntents().size());
		Intent second = shadowOf(app).getBroadcastIntents().get(1);
		assertEquals(shuba, ((Intent) second.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getDataString());
		assertEquals(shuba, shadowOf(app.getContentResolver()).getInsertStatements().get(0)
				.getContentValues().getAsString("url"));
		View style = info.findViewById(R.id.book_info_ll_style2);
		// infotype 2 selects the second info layout.
		assertEquals(View.VISIBLE, style.getVisibility());
		assertEquals("作者：沈听潮", label(style, R.id.book_info_tv_author));
		style.findViewById(R.id.book_info_ib_enter).performClick();
		assertStarted(Content.class, info);
		assertTrue(info.isFinishing());

		// the next start goes straight to the contents, adding nothing again
		BookInformation next = Robolectric.buildActivity(BookInformation.class).setup().get();
		assertStarted(Content.class, next);
		assertTrue(next.isFinishing());
		assertEquals(2, shadowOf(app).getBroadcastIntents().size());
		assertEquals(1, shadowOf(app.getContentResolver()).getInsertStatements().size());

		// a stored "infotype" is kept (settings are saved once) and picks the style
		show.edit().putInt("infotype", 1).putBoolean("showinfo", true).commit();
		style = Robolectric.buildActivity(BookInformation.class).setup().get().findViewById(R.id.book_info_ll_style1);
		assertEquals(View.VISIBLE, style.getVisibility());
		assertEquals("状态：已完结", label(style, R.id.book_info_tv_status));
		show.edit().putInt("infotype", 3).putBoolean("showinfo", true).commit();
		style = Robolectric.buildActivity(BookInformation.class).setup().get().findViewById(R.id.book_info_ll_style3);
		assertEquals(View.VISIBLE, style.getVisibility());
		// A positive measured width shows the intro view was laid out in the third style.
		assertTrue(style.findViewById(R.id.book_info_tvv_intro).getMeasuredWidth() > 0);
	}

	@Test
	@Config(qualifiers = "w320dp-h180dp")
	public void contents() throws Exception {
		ActivityController<Content> controller = Robolectric.buildActivity(Content.class).setup();
		Content content = controller.get();
		ListView list = content.findViewById(R.id.content_lv_list);
		assertEquals(4, list.getCount());
		assertEquals(CH3, list.getItemAtPosition(2));
		// Before any chapter is read the spacer is shown and the continue link is hidden.
		assertEquals(View.VISIBLE, content.findViewById(R.id.content_ll_blank).getVisibility());
		assertEquals(View.GONE, content.findViewById(R.id.content_tv_continue).getVisibility());
		list.getChildAt(1).findViewById(R.id.content_list_tv_chapter).performClick();
		Intent chapter = shadowOf(content).getNextStartedActivity();
		assertEquals(2, chapter.getIntExtra("filenum", 0));

		// after reading chapter 2 the continue link opens it; the list keeps its place
		Robolectric.buildActivity(Text.class, chapter).setup().pause().stop().destroy();
		list.setSelection(1);
		Host.runUntil(() -> true);
		controller.pause().resume();
		Host.runUntil(() -> true);
		assertEquals(1, list.getFirstVisiblePosition());
		content.findViewById(R.id.content_tv_continue).performClick();
		assertEquals(2, shadowOf(content).getNextStartedActivity().getIntExtra("filenum", 0));

		// back: once only toasts; twice within 2 s exits
		assertTrue(content.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
		// Idling 2.1 s lets the 2 s window lapse, so the next press counts as a first press again
		// and only toasts; the press right after it exits.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		back(content);
		assertFalse(content.isFinishing());
		back(content);
		assertTrue(content.isFinishing());

		// "contenttype" 2: the other item layout, spacer hidden
		prefs("show_setting").edit().putInt("contenttype", 2).commit();
		content = Robolectric.buildActivity(Content.class).setup().get();
		assertEquals(View.INVISIBLE, content.findViewById(R.id.content_ll_blank).getVisibility());
		list = content.findViewById(R.id.content_lv_list);
		TextView item = list.getChildAt(0).findViewById(R.id.content_list_tv_chapter);
		assertEquals(Gravity.CENTER, item.getGravity());
	}

	@Test
	public void scrollMode() throws Exception {
		// "hasread" keeps the first-read guide hidden; `guide()` leaves it unset and the guide
		// shows.
		prefs("read_setting").edit().putBoolean("hasread", true).commit();
		ActivityController<Text> controller = read(2);
		Text text = controller.get();
		assertEquals(CH2, label(text, R.id.text_tv_title));
		assertEquals("25.0%", label(text, R.id.text_tv_process));
		assertTrue(label(text, R.id.text_tv_time).matches("\\d\\d:\\d\\d"));
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 50));
		Host.runUntil(() -> true);
		// Level 30 of scale 50 gives 30 * 100 / 50 = 60.
		assertEquals(60, field(text.batteryView, "progress"));
		Host.screenshot(text, "reader_scroll");

		// lower half: a screen (less a row) down; upper half: back up, then the previous chapter
		CustomScrollView scroll = text.textScrollView;
		// A page step is the whole rows that fit, less one, so the last row stays visible: a 700
		// px view with 50 px rows gives (14 - 1) * 50 = 650.
		int row = text.textView.getLineHeight(), screen = (scroll.getHeight() / row - 1) * row;
		int lower = scroll.getHeight() * 2 / 3;
		tap(scroll, 100, lower);
		assertEquals(screen, scroll.getScrollY());
		assertNotEquals("25.0%", label(text, R.id.text_tv_process));
		tap(scroll, 100, 20);
		assertEquals(0, scroll.getScrollY());
		// At the top, a tap on the upper half opens the previous chapter; at chapter 1 it only
		// toasts.
		tap(scroll, 100, 20);
		assertEquals(CH1, label(text, R.id.text_tv_title));
		tap(scroll, 100, 20);
		assertEquals("已是第一章", ShadowToast.getTextOfLatestToast());
		// Scrolling to the child's full height reaches the bottom, so the lower-half tap goes to
		// the next chapter rather than down a screen.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		tap(scroll, 100, lower);
		assertEquals(CH2, label(text, R.id.text_tv_title));

		// the next-chapter link; at the last chapter the end toasts and the link opens the shuba page
		text.findViewById(R.id.text_tv_next).performClick();
		// Two clicks go from chapter 2 to chapter 4, the last.
		text.findViewById(R.id.text_tv_next).performClick();
		assertEquals("第四章　灯火长明", label(text, R.id.text_tv_title));
		Host.runUntil(() -> true);
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		tap(scroll, 100, lower);
		assertEquals("已是最后一章", ShadowToast.getTextOfLatestToast());
		text.findViewById(R.id.text_tv_next).performClick();
		assertEquals(app.getString(R.string.shuba_url), shadowOf(text).getNextStartedActivity().getDataString());

		// chapter and character offset saved on pause, restored when the chapter is reopened
		scroll.scrollTo(0, 0);
		tap(scroll, 100, lower);
		// One real second passes, so the read time stored on pause is at least 1.
		Thread.sleep(1000);
		controller.pause();
		SharedPreferences read = prefs("read_setting");
		assertEquals(4, read.getInt("lastread", 0));
		// The saved offset is the character at the scroll position one page step down, and
		// reopening chapter 4 scrolls back to that step.
		assertEquals(text.getCharOffset(screen), read.getInt("lastreadoffset", 0));
		assertTrue(read.getLong("readtime", 0) >= 1);
		controller.stop().destroy();
		assertEquals(screen, read(4).get().textScrollView.getScrollY());
	}

	@Test
	public void pageMode() throws Exception {
		// Length with newlines removed, minus one, is the last character's offset, so the saved
		// place is at the very end of chapter 2.
		int end = new TextLoader(app).loadChapter(2).replace("\n", "").length() - 1;
		prefs("read_setting").edit().putBoolean("hasread", true).putInt("pagemode", 2)
				.putInt("lastread", 2).putInt("lastreadoffset", end).commit();
		Text text = read(2).get();
		BookPageView page = text.pageView;
		frame(text);
		// Opening at that offset puts the view past the first page.
		assertTrue(page.countCharsBeforeCurrent() > 0);

		// past the last page the next chapter, before the first page the previous one
		tap(page, page.getWidth() - 20, page.getHeight() - 20);
		assertEquals(CH3, label(text, R.id.text_tv_title));
		frame(text);
		tap(page, 20, page.getHeight() - 20);
		assertEquals(CH2, label(text, R.id.text_tv_title));
		frame(text);
		String progress = label(text, R.id.text_tv_process);
		tap(page, page.getWidth() - 20, page.getHeight() - 20);
		// Waits until, after the forward tap, the page shown has characters before it, then checks
		// the progress label moved.
		Host.runUntil(() -> page.countCharsBeforeCurrent() > 0);
		frame(text);
		assertNotEquals(progress, label(text, R.id.text_tv_process));
		Host.screenshot(text, "reader_page");

		// scroll mode shows the page's place, not the one saved when the chapter was opened
		int chars = page.countCharsBeforeCurrent();
		popup(text).findViewById(R.id.text_setting_shezhi_tv_page_mode_up_down).performClick();
		frame(text);
		assertEquals(1, prefs("read_setting").getInt("pagemode", 0));
		// The scroll position follows the character count of the page on screen.
		assertEquals(text.getScrollOffset(chars), text.textScrollView.getScrollY());
	}

	@Test
	public void settingsPanel() throws Exception {
		prefs("read_setting").edit().putBoolean("hasread", true).putInt("lastread", 1).commit();
		Text text = read(1).get();
		text.findViewById(R.id.text_ll_hot_area_setting).performClick();
		assertEquals(View.VISIBLE, text.settingLayout.getVisibility());
		View popup = popup(text);
		// each read mode sets background, text colour and battery style, and is saved
		int[] modes = {R.id.text_setting_shezhi_tv_read_mode_baitian, R.id.text_setting_shezhi_tv_read_mode_heiye,
				R.id.text_setting_shezhi_tv_read_mode_huyan, R.id.text_setting_shezhi_tv_read_mode_huaijiu,
				R.id.text_setting_shezhi_tv_read_mode_qingxin, R.id.text_setting_shezhi_tv_read_mode_shaonv};
		int[] backgrounds = {R.drawable.read_mode_bg_baitian, R.drawable.read_mode_bg_heiye, R.drawable.read_mode_bg_huyan,
				R.drawable.read_mode_bg_huaijiu, R.drawable.read_mode_bg_qingxin, R.drawable.read_mode_bg_shaonv};
		int[] colours = {R.color.baitian, R.color.heiye, R.color.huyan, R.color.huaijiu, R.color.qingxin, R.color.shaonv};
		// Looping from the last mode down means every click changes the mode, so each check sees a
		// real switch; ProgressTheme's order must match the mode order.
		for (int i = 5; i >= 0; i--) {
			popup.findViewById(modes[i]).performClick();
			assertEquals(i + 1, prefs("read_setting").getInt("readmode", 0));
			assertEquals(backgrounds[i], shadowOf(text.findViewById(R.id.text_ll_parent).getBackground()).getCreatedFromResId());
			assertEquals(app.getColor(colours[i]), ((TextView) text.findViewById(R.id.text_tv_title)).getCurrentTextColor());
			assertEquals(ProgressTheme.values()[i].getBackgroundRes(), field(text.batteryView, "bgResId"));
		}
		// Night mode is selected before the screenshot.
		popup.findViewById(modes[1]).performClick();
		menu(text);
		frame(text);
		Host.screenshot(text, "reader_heiye");

		// font size +/-2 within 10..30, saved and applied to both views
		for (int i = 0; i < 6; i++) {
			popup.findViewById(R.id.text_setting_shezhi_ib_font_size_jia).performClick();
		}
		assertEquals("已是最大字体", ShadowToast.getTextOfLatestToast());
		assertEquals(30f, prefs("read_setting").getFloat("fontSize", 0), 0);
		// Ten minus steps take 30 to 10, so the eleventh press only toasts; one plus step then
		// gives 12.
		for (int i = 0; i < 11; i++) {
			popup.findViewById(R.id.text_setting_shezhi_ib_font_size_jian).performClick();
		}
		assertEquals("已是最小字体", ShadowToast.getTextOfLatestToast());
		popup.findViewById(R.id.text_setting_shezhi_ib_font_size_jia).performClick();
		assertEquals(12f, prefs("read_setting").getFloat("fontSize", 0), 0);
		// The size is kept in sp, so both paints must hold 12 times the scaled density in pixels.
		float px = 12 * text.getResources().getDisplayMetrics().scaledDensity;
		assertEquals(px, ((Paint) field(text.textView, "paint")).getTextSize(), 0.01);
		assertEquals(px, ((Paint) field(text.pageView, "textPaint")).getTextSize(), 0.01);

		// the first switch to page mode in portrait shows the page guide, once; the page is the place read
		menu(text);
		// Two lower-half taps scroll two page steps, giving a place beyond the chapter start.
		tap(text.textScrollView, 100, text.textScrollView.getHeight() * 2 / 3);
		tap(text.textScrollView, 100, text.textScrollView.getHeight() * 2 / 3);
		int chars = text.getCharOffset(text.textScrollView.getScrollY());
		popup(text).findViewById(R.id.text_setting_shezhi_tv_page_mode_left_right).performClick();
		frame(text);
		frame(text);
		assertEquals(2, prefs("read_setting").getInt("pagemode", 0));
		int page = text.pageView.countCharsBeforeCurrent();
		// The page opened must start at or before the scrolled-to character, and after the first
		// page.
		assertTrue(page > 0 && page <= chars);
		assertEquals(View.VISIBLE, text.guidePager.getVisibility());
		((ViewGroup) text.guidePager).getChildAt(0).performClick();
		popup(text).findViewById(R.id.text_setting_shezhi_tv_page_mode_up_down).performClick();
		popup(text).findViewById(R.id.text_setting_shezhi_tv_page_mode_left_right).performClick();
		assertEquals(View.GONE, text.guidePager.getVisibility());

		// landscape is saved and applied, by the contents too
		popup.findViewById(R.id.text_setting_shezhi_tv_screen_orientation_landscape).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, text.getRequestedOrientation());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, prefs("read_setting").getInt("screenorientation", -1));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
				Robolectric.buildActivity(Content.class).setup().get().getRequestedOrientation());

		// recommend opens the ad wall (hidden when "showcommend" is 0), catalog the contents
		menu(text);
		text.findViewById(R.id.text_ib_setting_tuijian).performClick();
		assertStarted(W.class, text);
		text.findViewById(R.id.text_ib_setting_mulu).performClick();
		assertStarted(Content.class, text);
		// Opening the contents from the reader finishes the reader.
		assertTrue(text.isFinishing());

		prefs("show_setting").edit().putBoolean("showcommend", false).commit();
		assertEquals(View.GONE, read(1).get().findViewById(R.id.text_ib_setting_tuijian).getVisibility());
	}

	@Test
	public void bookmarks() throws Exception {
		prefs("read_setting").edit().putBoolean("hasread", true).commit();
		Text text = read(1).get();
		CustomScrollView scroll = text.textScrollView;
		menu(text);
		text.addBookMarkButton.performClick();
		assertEquals("加入书签成功", ShadowToast.getTextOfLatestToast());
		// The button stays disabled until its animation ends, which `settle` waits for.
		assertFalse(text.addBookMarkButton.isEnabled());
		settle(text);
		menu(text);
		assertTrue(text.addBookMarkButton.isEnabled());
		text.addBookMarkButton.performClick();
		// A second bookmark at the same place is refused.
		assertEquals("该书签已存在", ShadowToast.getTextOfLatestToast());
		settle(text);
		tap(scroll, 100, scroll.getHeight() * 2 / 3);
		int offset = scroll.getScrollY();
		String info = text.getPageText(offset);
		menu(text);
		text.addBookMarkButton.performClick();
		assertEquals("加入书签成功", ShadowToast.getTextOfLatestToast());

		// newest first, with title, text and time; a tap jumps to its chapter and offset
		settle(text);
		// Moving to chapter 2 first shows that tapping a bookmark goes back across chapters.
		text.findViewById(R.id.text_tv_next).performClick();
		menu(text);
		text.bookMarkButton.performClick();
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		ListView list = popup.findViewById(R.id.text_setting_lv_shuqian);
		// The popup's list is not laid out by Robolectric, so it is measured and laid out here to
		// create its rows.
		list.measure(0, 0);
		list.layout(0, 0, 300, 400);
		assertEquals(2, list.getCount());
		View newest = list.getChildAt(0);
		assertEquals(CH1, label(newest, R.id.text_setting_tv_shuqian_chapter));
		// The newest bookmark is first and shows the page text recorded when it was added.
		assertEquals(info, label(newest, R.id.text_setting_tv_shuqian_info));
		assertTrue(label(newest, R.id.text_setting_tv_shuqian_date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		list.performItemClick(newest, 0, list.getItemIdAtPosition(0));
		Host.runUntil(() -> true);
		assertEquals(CH1, label(text, R.id.text_tv_title));
		assertEquals(offset, scroll.getScrollY());

		// delete one, then all, each after a confirm
		newest.findViewById(R.id.text_setting_tv_shuqian_delete).performClick();
		// Each deletion needs the latest alert dialog confirmed.
		confirm();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("删除书签成功", ShadowToast.getTextOfLatestToast());
		popup.findViewById(R.id.text_setting_ib_shuqian_delete).performClick();
		confirm();
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void guide() throws Exception {
		// Without "hasread" the first reader shows the guide; once dismissed it stays gone on the
		// next open.
		ActivityController<Text> first = read(1);
		ViewGroup guide = first.get().guidePager;
		assertEquals(View.VISIBLE, guide.getVisibility());
		guide.getChildAt(0).performClick();
		assertEquals(View.GONE, guide.getVisibility());
		first.pause().stop().destroy();
		assertEquals(View.GONE, read(1).get().guidePager.getVisibility());
	}

	@Test
	public void appStats() throws Exception {
		SharedPreferences stats = prefs("app_stats");
		BookInformation info = Robolectric.buildActivity(BookInformation.class).setup().get();
		// Starting the info screen sets the start time and counts one launch.
		assertTrue(AppStats.startTime > 0);
		assertEquals(1, stats.getInt("launches", 0));
		ActivityController<Content> content = Robolectric.buildActivity(Content.class, shadowOf(info).getNextStartedActivity()).setup();
		// Closing the contents adds the session to the usage time, saves it and resets the start
		// time; no read time is saved yet.
		content.pause().stop().destroy();
		assertTrue(AppStats.duration > 0);
		assertEquals(AppStats.duration, stats.getLong("usagetime", -1));
		assertEquals(0, AppStats.startTime);
		assertFalse(stats.contains("readtime"));

		// without the contents screen the reader reports the read time when it closes
		prefs("show_setting").edit().putBoolean("showcontent", false).commit();
		info = Robolectric.buildActivity(BookInformation.class).setup().get();
		Activity skipped = Robolectric.buildActivity(Content.class, shadowOf(info).getNextStartedActivity()).setup().get();
		// With "showcontent" off the contents screen finishes at once and opens the reader.
		assertTrue(skipped.isFinishing());
		ActivityController<Text> text = Robolectric.buildActivity(Text.class, shadowOf(skipped).getNextStartedActivity()).setup();
		text.pause().stop().destroy();
		// The reader writes both the read time and the usage time when it closes.
		assertEquals(AppStats.readTime, stats.getLong("readtime", -1));
		assertEquals(AppStats.duration, stats.getLong("usagetime", -1));
		assertEquals(0, AppStats.startTime);
	}

	private SharedPreferences prefs(String name) {
		return app.getSharedPreferences(name, 0);
	}

	/** Opens the contents, taps the chapter there and starts the reader it asks for, drawn once with its banner. */
	private ActivityController<Text> read(int chapter) throws Exception {
		// The list row for chapter n is child n - 1, which is correct while every row is on
		// screen.
		Content content = Robolectric.buildActivity(Content.class).setup().get();
		((ListView) content.findViewById(R.id.content_lv_list)).getChildAt(chapter - 1)
				.findViewById(R.id.content_list_tv_chapter).performClick();
		ActivityController<Text> text = Robolectric.buildActivity(Text.class, shadowOf(content).getNextStartedActivity()).setup();
		// the ad banner arrives from a background thread and takes its height from the text
		View banner = text.get().findViewById(R.id.ad_banner_layout);
		// Drawing waits until the banner is visible, because the banner's height affects the text
		// layout.
		Host.runUntil(() -> banner.getVisibility() == View.VISIBLE);
		frame(text.get());
		return text;
	}

	/** Opens the settings panel if closed, then its settings popup. */
	private View popup(Text text) {
		// `settingShown` is toggled by `menu`, so it is opened only when closed; otherwise a
		// second key press would close it.
		if (!text.settingShown) {
			menu(text);
		}
		text.settingsButton.performClick();
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	/** Draws the window as a device does after a change (Robolectric does not), then runs what it posted. */
	private static void frame(Activity activity) throws Exception {
		// The 50 ms idle runs pending layout before the draw; the draw itself may post work, which
		// the final `runUntil` runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		View root = activity.getWindow().getDecorView();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		Host.runUntil(() -> true);
	}

	private static void tap(View view, float x, float y) throws Exception {
		long t = SystemClock.uptimeMillis();
		// Down and up at the same point 10 ms apart, short enough to count as a tap and not a long
		// press.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
		Host.runUntil(() -> true);
	}

	/** Lets the bookmark button's drop animation end; its end closes the panel. */
	private static void settle(Text text) {
		// Two seconds of looper time covers the animation, and the panel must be closed
		// afterwards.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(text.settingShown);
	}

	private static void menu(Text text) {
		// Goes straight to `onKeyDown`, so no key-up is sent; each call toggles the settings
		// panel.
		text.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
	}

	private static void back(Activity activity) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static void confirm() throws Exception {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.runUntil(() -> true);
	}

	private static void assertStarted(Class<?> type, Activity from) {
		// `getNextStartedActivity` takes the intent off the queue, so each call checks the next
		// start in order.
		assertEquals(type.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	private static String label(Object parent, int id) {
		// Accepts an activity or a view as the parent, for screens and list rows alike.
		View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	private static Object field(Object owner, String name) throws Exception {
		// `getDeclaredField` looks only in the owner's runtime class, not in its superclasses.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}

/*
 * Runs the chapter reading screen: it loads chapter titles and chapter text and shows the text
 * either in a vertical scroll view (page mode 1) or a paged BookPageView (mode 2), with bookmark
 * and settings popups and a settings panel. Preferences and the last position live in the
 * read_setting store, and both modes hand the position to each other as a count of characters
 * before the visible text. onCreate builds the stores, chapter list and both popups before
 * initViews, whose mode setters touch popup views. onPause saves the chapter and character offset
 * that TextPageListener restores on first draw.
 */
package com.veldalio.book;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ad.wall.AdBanner;
import com.anbook.book5108.R;
import com.veldalio.util.SettingsStore;
import com.veldalio.util.ToastUtil;
import com.veldalio.common.AppStats;
import com.veldalio.common.ShortcutHelper;
import com.veldalio.book.adapter.BookmarkAdapter;
import com.veldalio.book.adapter.GuidePagerAdapter;
import com.veldalio.book.database.DatabaseHelper;
import com.veldalio.book.model.ReadMode;
import com.veldalio.book.parser.ContentLoader;
import com.veldalio.book.parser.TextLoader;
import com.veldalio.view.BatteryProgress;
import com.veldalio.view.BookPageView;
import com.veldalio.view.CustomScrollView;
import com.veldalio.view.CustomTextView;
import com.veldalio.view.ProgressTheme;

import java.util.ArrayList;

public class Text extends Activity {

	private LinearLayout rootLayout;

	LinearLayout bannerLayout;
	ViewPager guidePager;

	CustomScrollView textScrollView;
	private TextView titleView;
	CustomTextView textView;
	private TextView nextView;

	private LinearLayout textLayout;
	BookPageView pageView;

	TextView progressView;
	TextView timeView;
	BatteryProgress batteryView;

	private LinearLayout settingHotArea;

	RelativeLayout settingLayout;
	LinearLayout settingPanel;

	ImageButton addBookMarkButton;
	private ImageButton catalogButton;
	ImageButton bookMarkButton;
	ImageButton settingsButton;
	private ImageButton recommendButton;

	private PopupWindow bookMarkPopup;

	private ListView bookMarkList;
	private ImageButton bookMarkDeleteButton;

	private PopupWindow settingPopup;

	private TextView orientationPortraitView;
	private TextView orientationLandscapeView;

	private TextView readModeBaitianView;
	private TextView readModeHeiyeView;
	private TextView readModeHuyanView;
	private TextView readModeHuaijiuView;
	private TextView readModeQingxinView;
	private TextView readModeShaonvView;

	private ImageButton fontSizeUpButton;
	private ImageButton fontSizeDownButton;

	private TextView pageModeUpDownView;
	private TextView pageModeLeftRightView;

	SettingsStore readSettings;
	private SettingsStore showSettings;

	SQLiteDatabase database;
	Cursor bookMarkCursor;

	/**
	 * Chapter titles in reading order; chapter numbers are 1-based, so chapter n's title sits at
	 * position n - 1.
	 */
	ArrayList chapters;

	/**
	 * Reread from the fontSize setting (default 20) whenever a chapter loads or a font button is
	 * pressed.
	 */
	float fontSize;
	/**
	 * Text of the open chapter; TextPageListener reapplies it to textView after layout.
	 */
	String currentText;
	float chapterProgress;
	float percentProgress;

	/**
	 * True while the settings panel is open; dismissPopups and the back key check it before
	 * running the hot-area click handler.
	 */
	boolean settingShown = false;

	String chapterTitle;
	/**
	 * 1-based number of the open chapter, saved as lastread in onPause.
	 */
	int chapterIndex;

	ArrayList guideViews;

	int readMode;
	int screenOrientation;
	/**
	 * 1 shows the scroll view, 2 the paged view; stored under pagemode.
	 */
	int pageMode;

	// page mode dependent
	int scrollOffset;
	// Set by the first view to draw; the other view first draws after a mode switch has already
	// moved it to the current position, so it must not restore the saved offset again.
	boolean offsetRestored = false;

	private TextLoader chapterProvider;

	private Resources resources;
	LayoutInflater inflater;

	Handler handler = new Handler();
	private long resumeTime = 0;
	private long pauseTime = 0;
	/**
	 * Set by the first back press when exit must be confirmed; exitHandler gets a delayed message
	 * 2000 ms later.
	 */
	boolean backPressedOnce = false;

	private Handler exitHandler = new ResetFlagHandler(this);
	
	Runnable clockTicker = new ClockUpdateRunnable(this);

	private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);

	boolean atBottom = false;

	public Text() {
		guideViews = new ArrayList();
		currentText = "";
		chapterProgress = 0;
		percentProgress = 0;
	}

	/**
	 * Out-of-range numbers only clamp chapterIndex and show a toast, leaving title, text and
	 * progress as they were; otherwise title, progress and chapter text are updated, and the views
	 * are refilled only when loadContent is true.
	 */
	final void loadChapter(int index, final boolean loadContent) {
		if (index < 1) {
			ToastUtil.show(this, "已是第一章");
			chapterIndex = 1;
		} else if (index > chapters.size()) {
			ToastUtil.show(this, "已是最后一章");
			chapterIndex = chapters.size();
		} else {
			chapterIndex = index;
			chapterTitle = (String) chapters.get(index - 1);
			titleView.setText(chapterTitle);
			if (index == chapters.size()) {
				// For the last chapter 1 - (n - 1) / n equals 1 / n, the same share the else
				// branch gives: with 10 chapters, 1 - 9/10 = 0.1.
				chapterProgress = 1.0f - (float) (index - 1) / index;
				nextView.setText("恭喜你看完全书，点击下载更多电子书");
			} else {
				chapterProgress = 1.0f / chapters.size();
				nextView.setText("此章节已完，进入下一章>>");
			}
			// Share of chapters before this one: chapter 4 of 10 gives (4 - 1) * 100 / 10 = 30.
			percentProgress = (index - 1) * 100.0f / chapters.size();
			progressView.setText(ShortcutHelper.formatPercent(percentProgress));
			currentText = chapterProvider.loadChapter(index);
			// Read from settings again so a size set through FontSizeListener is used for the new
			// chapter.
			fontSize = readSettings.get("fontSize", 20.0f);
			if (loadContent) {
				textView.setTextAndSize(currentText, fontSize);
				// A newly loaded chapter resets scrollOffset to 0 before
				// ScrollToSavedOffsetRunnable is posted to the scroll view.
				scrollOffset = 0;
				textScrollView.post(new ScrollToSavedOffsetRunnable(this));
				pageView.setText(currentText, fontSize);
			}

			ToastUtil.show(this, chapterTitle);
		}
	}

	/**
	 * Looks up the activity_text views; it must run after setContentView and before anything reads
	 * these fields.
	 */
	private void bindViews() {

		rootLayout = (LinearLayout) findViewById(R.id.text_ll_parent);

		bannerLayout = (LinearLayout) findViewById(R.id.text_ll_banner_parent);
		guidePager = (ViewPager) findViewById(R.id.text_vp_guide);

		textScrollView = (CustomScrollView) findViewById(R.id.text_csv_text);
		titleView = (TextView) findViewById(R.id.text_tv_title);
		textView = (CustomTextView) findViewById(R.id.text_ctv_text);
		nextView = (TextView) findViewById(R.id.text_tv_next);
		textLayout = (LinearLayout) findViewById(R.id.text_ll_text);
		pageView = (BookPageView) findViewById(R.id.text_bpv_text);

		progressView = (TextView) findViewById(R.id.text_tv_process);
		timeView = (TextView) findViewById(R.id.text_tv_time);
		batteryView = (BatteryProgress) findViewById(R.id.text_bp_battery);

		settingHotArea = (LinearLayout) findViewById(R.id.text_ll_hot_area_setting);
		settingLayout = (RelativeLayout) findViewById(R.id.text_rl_setting);
		settingPanel = (LinearLayout) findViewById(R.id.text_ll_setting);

		addBookMarkButton = (ImageButton) findViewById(R.id.text_ib_setting_jiarushuqian);
		catalogButton = (ImageButton) findViewById(R.id.text_ib_setting_mulu);
		bookMarkButton = (ImageButton) findViewById(R.id.text_ib_setting_shuqian);
		settingsButton = (ImageButton) findViewById(R.id.text_ib_setting_shezhi);
		recommendButton = (ImageButton) findViewById(R.id.text_ib_setting_tuijian);
	}

	private void initViews() {

		bindViews();

		Intent intent = getIntent();
		chapterIndex = intent.getIntExtra("filenum", 1);
		// loadContent is false here, so only title, progress and currentText are set; textView
		// receives the text when TextPageListener.onLayoutFinished fires.
		loadChapter(chapterIndex, false);

		settingHotArea.setOnClickListener(new SettingsPanelToggleListener(this));

		addBookMarkButton.setOnClickListener(new BookmarkClickListener(this));

		catalogButton.setOnClickListener(new CatalogClickListener(this));

		bookMarkButton.setOnClickListener(new BookmarkButtonListener(this));

		settingsButton.setOnClickListener(new SettingsButtonListener(this));
		
		recommendButton.setOnClickListener(new RecommendClickListener(this));

		settingLayout.setOnClickListener(new MenuHideClickListener(this));

		nextView.setOnClickListener(new NextChapterClickListener(this));

		// Each mode setter stores its argument, so applying the saved modes also writes them back
		// to read_setting.
		pageMode = readSettings.get("pagemode", 1);
		setPageMode(pageMode);

		screenOrientation = readSettings.get("screenorientation",
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setScreenOrientation(screenOrientation);

		readMode = readSettings.get("readmode", 1);
		setReadMode(readMode);

		if (!showSettings.get("showcommend", true)) {
			recommendButton.setVisibility(View.GONE);
		}

		// hasread is written before the guide is shown, so the guide page appears only on the
		// first visit; a tap on it goes to HideGuideClickListener.
		if (!readSettings.get("hasread", false)) {
			readSettings.put("hasread", true);
			guidePager.setVisibility(View.VISIBLE);

			View view = inflater
					.inflate(R.layout.text_guide_item01, null);
			view.setOnClickListener(new HideGuideClickListener(this));
			guideViews.add(view);

			guidePager.setAdapter(new GuidePagerAdapter(guideViews));
		}

		// The banner needs showbanner enabled and a total reading time, in seconds summed by
		// onPause, of at least showbannertime.
		if (showSettings.get("showbanner", true)) {
			if (readSettings.get("readtime", 0l) >= showSettings.get(
					"showbannertime", 0l)) {
				AdBanner.show(this);
			}
		}

		// Scroll changes and taps, textView layout and drawing, and page turns each get a listener
		// object that holds this activity.
		textScrollView.setOnScrollChangeListener(new ScrollProgressUpdater(this));
		textScrollView.setOnPageTapListener(new SwipePageListener(this));

		textView.setListener(new TextPageListener(this));

		pageView.setPageChangeListener(new PageNavigationListener(this));
		pageView.setOnPageReadyListener(new ReaderLoadListener(this));

		ToastUtil.log(getClass(), "init views ok");
	}

	/**
	 * Builds the bookmark popup: a list over all BookMark rows, newest _ID first, plus a
	 * delete-all button. The database and cursor stay open while the activity lives;
	 * BookMarkDeleteConfirmListener requeries the cursor and onDestroy closes both.
	 */
	private void initBookMarkPopup() {

		View contentView = inflater.inflate(
				R.layout.text_setting_shuqian_popup, null);

		bookMarkList = (ListView) contentView
				.findViewById(R.id.text_setting_lv_shuqian);
		database = DatabaseHelper.getInstance(this).getReadableDatabase();
		bookMarkCursor = database.query("BookMark", null, null, null, null,
				null, BaseColumns._ID + " desc");
		bookMarkList.setAdapter(new BookmarkAdapter(this, bookMarkCursor));
		bookMarkList.setOnItemClickListener(new BookmarkItemClickListener(this));

		bookMarkDeleteButton = (ImageButton) contentView
				.findViewById(R.id.text_setting_ib_shuqian_delete);
		bookMarkDeleteButton.setOnClickListener(new BookMarkDeleteListener(
				this));

		bookMarkPopup = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable together with focusable and outside-touchable lets a touch outside
		// the popup dismiss it.
		bookMarkPopup.setBackgroundDrawable(new BitmapDrawable());
		bookMarkPopup.setFocusable(true);
		bookMarkPopup.setOutsideTouchable(true);
		bookMarkPopup.setOnDismissListener(new BookmarkPopupDismissListener(
				this));

	}

	/**
	 * Builds the settings popup; both font buttons share FontSizeListener, which tells them apart
	 * by view id.
	 */
	private void initSettingPopup() {

		View contentView = inflater.inflate(R.layout.text_setting_shezhi_popup, null);

		fontSizeUpButton = (ImageButton) contentView
				.findViewById(R.id.text_setting_shezhi_ib_font_size_jia);
		fontSizeUpButton.setOnClickListener(new FontSizeListener(this));

		fontSizeDownButton = (ImageButton) contentView
				.findViewById(R.id.text_setting_shezhi_ib_font_size_jian);
		fontSizeDownButton.setOnClickListener(new FontSizeListener(this));

		pageModeUpDownView = (TextView) contentView
				.findViewById(R.id.text_setting_shezhi_tv_page_mode_up_down);
		pageModeUpDownView.setOnClickListener(new PageModeListener(this));

		pageModeLeftRightView = (TextView) contentView
				.findViewById(R.id.text_setting_shezhi_tv_page_mode_left_right);
		pageModeLeftRightView.setOnClickListener(new PageModeListener(
				this));

		orientationPortraitView = (TextView) contentView
				.findViewById(R.id.text_setting_shezhi_tv_screen_orientation_portrait);
		orientationPortraitView
				.setOnClickListener(new ScreenOrientationListener(this));

		orientationLandscapeView = (TextView) contentView
				.findViewById(R.id.text_setting_shezhi_tv_screen_orientation_landscape);
		orientationLandscapeView
				.setOnClickListener(new ScreenOrientationListener(this));

		readModeBaitianView = (TextView) contentView
				.findViewById(R.id.text_setting_shezhi_tv_read_mode_baitian);
		readModeBaitianView.setOnClickListener(new ReadModeListener(this));

		readModeHeiyeView = (TextView) contentView
				.findViewById(R.id.text_setting_shezhi_tv_read_mode_heiye);
		readModeHeiyeView.setOnClickListener(new ReadModeListener(this));

		readModeHuyanView = (TextView) contentView
				.findViewById(R.id.text_setting_shezhi_tv_read_mode_huyan);
		readModeHuyanView.setOnClickListener(new ReadModeListener(this));

		readModeHuaijiuView = (TextView) contentView
				.findViewById(R.id.text_setting_shezhi_tv_read_mode_huaijiu);
		readModeHuaijiuView.setOnClickListener(new ReadModeListener(this));

		readModeQingxinView = (TextView) contentView
				.findViewById(R.id.text_setting_shezhi_tv_read_mode_qingxin);
		readModeQingxinView.setOnClickListener(new ReadModeListener(this));

		readModeShaonvView = (TextView) contentView
				.findViewById(R.id.text_setting_shezhi_tv_read_mode_shaonv);
		readModeShaonvView.setOnClickListener(new ReadModeListener(this));

		settingPopup = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		settingPopup.setBackgroundDrawable(new BitmapDrawable());
		settingPopup.setFocusable(true);
		settingPopup.setOutsideTouchable(true);
		settingPopup.setOnDismissListener(new SettingsPopupDismissListener(this));

	}

	final int getCharOffset(int scrollOffset) {
		int chars = 0;
		ArrayList lines = textView.getLines();
		if (textView.getLineHeight() != 0) {
			int rows = scrollOffset / textView.getLineHeight();
			for (int i = 0; i < rows; i++)
				chars += ((String) lines.get(i)).length();
		}
		return chars;
	}

	final int getScrollOffset(int chars) {
		int rows = 0;
		int countChars = 0;
		ArrayList lines = textView.getLines();
		for (int i = 0; i < lines.size(); i++)
			if (countChars < chars)
				countChars += ((String) lines.get(i)).length();
			else {
				rows = i;
				break;
			}

		return rows * textView.getLineHeight();
	}

	final String getPageText(int scrollOffset) {
		int line = 0;
		if (textView.getLineHeight() != 0) {
			line = scrollOffset / textView.getLineHeight();
		}
		return (String) textView.getLines().get(line);
	}

	/**
	 * Switches between scroll (1) and paged (2) display, carrying the reading position across as a
	 * character count; both labels get the unselected color before the chosen one is highlighted.
	 */
	final void setPageMode(int pageMode) {
		this.pageMode = pageMode;

		ColorStateList theme = resources
				.getColorStateList(R.color.shezhi_before);
		pageModeUpDownView.setTextColor(theme);
		pageModeLeftRightView.setTextColor(theme);

		theme = resources.getColorStateList(R.color.shezhi_after);
		switch (pageMode) {
		case 1:
			pageModeUpDownView.setTextColor(theme);
			// Mode 1 converts the paged view's position to a pixel offset and posts the scroll, so
			// it runs after the scroll view is made visible.
			scrollOffset = getScrollOffset(pageView.countCharsBeforeCurrent());
			textScrollView.setVisibility(View.VISIBLE);
			textScrollView.post(new ScrollToPagePositionRunnable(this));
			textLayout.setVisibility(View.INVISIBLE);
			break;
		case 2:
			pageModeLeftRightView.setTextColor(theme);
			// Mode 2 reads the scroll position before hiding the scroll view, then moves the paged
			// view to the same character.
			scrollOffset = textScrollView.getScrollY();
			int chars = getCharOffset(scrollOffset);
			textScrollView.setVisibility(View.INVISIBLE);
			textLayout.setVisibility(View.VISIBLE);
			pageView.jumpToCharOffset(chars);
			break;
		// Any other value highlights the up-down label and leaves both views as they are, yet it
		// is still stored below.
		default:
			pageModeUpDownView.setTextColor(theme);
			break;
		}
		readSettings.put("pagemode", pageMode);

		ToastUtil.log(this.getClass(), "set page mode:" + pageMode);
	}

	/**
	 * Places the popup at the anchor's screen x plus its right edge, one anchor height above its
	 * top.
	 */
	void showSettingPopup(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		this.settingPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0]
				+ anchor.getRight(), location[1] - anchor.getHeight());
	}

	/**
	 * Same placement as showSettingPopup, for the bookmark popup.
	 */
	void showBookMarkPopup(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		this.bookMarkPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0]
				+ anchor.getRight(), location[1] - anchor.getHeight());
	}

	/**
	 * Highlights the chosen orientation label, closes popups and the settings panel, then applies
	 * and stores the orientation; values other than portrait and landscape highlight portrait but
	 * are still applied and stored.
	 */
	final void setScreenOrientation(int orientation) {
		ColorStateList theme = resources
				.getColorStateList(R.color.shezhi_before);
		orientationPortraitView.setTextColor(theme);
		orientationLandscapeView.setTextColor(theme);

		theme = resources.getColorStateList(R.color.shezhi_after);
		switch (orientation) {
		case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
			orientationPortraitView.setTextColor(theme);
			break;
		case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
			orientationLandscapeView.setTextColor(theme);
			break;
		default:
			orientationPortraitView.setTextColor(theme);
			break;
		}

		dismissPopups();

		ShortcutHelper.setScreenOrientation(this, orientation);

		readSettings.put("screenorientation", orientation);

		ToastUtil.log(this.getClass(), "set screen orientation:" + orientation);
	}

	/**
	 * Modes 1 to 6 pick a label and battery style, other values falling back to mode 1's.
	 * Background and text colors come from ReadMode; when it has no entry, mode 1's resources are
	 * used and 1 is stored instead of the argument.
	 */
	final void setReadMode(int readMode) {
		ColorStateList theme = resources
				.getColorStateList(R.color.shezhi_before);
		readModeBaitianView.setTextColor(theme);
		readModeHeiyeView.setTextColor(theme);
		readModeHuyanView.setTextColor(theme);
		readModeHuaijiuView.setTextColor(theme);
		readModeQingxinView.setTextColor(theme);
		readModeShaonvView.setTextColor(theme);

		theme = resources.getColorStateList(R.color.shezhi_after);
		switch (readMode) {
		case 1:
			readModeBaitianView.setTextColor(theme);
			batteryView.setStyle(ProgressTheme.BAITIAN);
			break;
		case 2:
			readModeHeiyeView.setTextColor(theme);
			batteryView.setStyle(ProgressTheme.HEIYE);
			break;
		case 3:
			readModeHuyanView.setTextColor(theme);
			batteryView.setStyle(ProgressTheme.HUYAN);
			break;
		case 4:
			readModeHuaijiuView.setTextColor(theme);
			batteryView.setStyle(ProgressTheme.HUAIJIU);
			break;
		case 5:
			readModeQingxinView.setTextColor(theme);
			batteryView.setStyle(ProgressTheme.QINGXIN);
			break;
		case 6:
			readModeShaonvView.setTextColor(theme);
			batteryView.setStyle(ProgressTheme.SHAONV);
			break;
		default:
			readModeBaitianView.setTextColor(theme);
			batteryView.setStyle(ProgressTheme.BAITIAN);
			break;
		}

		ReadMode mode = ReadMode.fromValue(readMode);
		if (mode != null) {
			rootLayout.setBackgroundResource(mode.getBackground());
			ColorStateList textTheme = resources.getColorStateList(mode
					.getTextColor());
			if (textTheme != null) {
				// Progress and clock text use the same color at alpha 125 of 255, a little under
				// half opacity.
				ColorStateList infoTheme = textTheme.withAlpha(125);
				titleView.setTextColor(textTheme);
				textView.setTextColor(textTheme.getDefaultColor());
				pageView.setTextColor(textTheme.getDefaultColor());
				progressView.setTextColor(infoTheme);
				timeView.setTextColor(infoTheme);
			}
			readSettings.put("readmode", readMode);
		} else {
			rootLayout.setBackgroundResource(R.drawable.read_mode_bg_baitian);
			ColorStateList textTheme = resources
					.getColorStateList(R.color.baitian);
			if (textTheme != null) {
				ColorStateList infoTheme = textTheme.withAlpha(125);
				titleView.setTextColor(textTheme);
				textView.setTextColor(textTheme.getDefaultColor());
				pageView.setTextColor(textTheme.getDefaultColor());
				progressView.setTextColor(infoTheme);
				timeView.setTextColor(infoTheme);
			}
			readSettings.put("readmode", 1);
		}

		ToastUtil.log(this.getClass(), "set read mode:" + readMode);
	}

	/**
	 * Closes whichever popups are showing and, only while settingShown is true, runs the hot-area
	 * click handler to close the panel.
	 */
	final void dismissPopups() {
		if (bookMarkPopup.isShowing()) {
			bookMarkPopup.dismiss();
		}
		if (settingPopup.isShowing()) {
			settingPopup.dismiss();
		}
		if (settingShown) {
			new SettingsPanelToggleListener(this).onClick(settingHotArea);
		}
	}

	/**
	 * Returns to the Content screen; CLEAR_TOP with SINGLE_TOP lets an existing Content instance
	 * be reused, and this activity finishes.
	 */
	final void showContentActivity() {
		Intent nextIntent = new Intent(this, Content.class);
		nextIntent.putExtra("from", "text");
		nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		startActivity(nextIntent);
		finish();
		ToastUtil.log(this.getClass(), "show content from Text");
	}

	/**
	 * Order matters: stores, chapter list and loader must exist before loadChapter runs inside
	 * initViews, and both popups must be built first because initViews' mode setters recolor popup
	 * labels and call dismissPopups.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_text);
		inflater = LayoutInflater.from(this);
		resources = getResources();
		readSettings = new SettingsStore(this,"read_setting");
		showSettings = new SettingsStore(this,"show_setting");
		chapters = new ContentLoader(this).loadContents();
		chapterProvider = new TextLoader(this);
		initBookMarkPopup();
		initSettingPopup();
		initViews();
		ViewLayerHelper.setSoftwareLayer(pageView);
	}

	/**
	 * Closes the bookmark cursor before its database. When showcontent is false, the time since
	 * AppStats.startTime is reported and startTime is reset.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		bookMarkCursor.close();
		database.close();
		if (!showSettings.get("showcontent", true)) {
			AppStats.readTime = System.currentTimeMillis() - AppStats.startTime;
			AppStats.report(this);
			AppStats.startTime = 0;
		}

	}

	/**
	 * Back with the panel open and no popup showing closes the panel and consumes the key.
	 * Otherwise, when showcontent is false, a first press shows a toast and schedules exitHandler
	 * in 2000 ms, and a press while backPressedOnce is still set finishes the activity. Menu runs
	 * the hot-area handler; unconsumed keys reach the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (bookMarkPopup.isShowing() || settingPopup.isShowing() || !settingShown) {
				if (!showSettings.get("showcontent", true)) {
					if (!backPressedOnce) {
						backPressedOnce = true;
						ToastUtil.show(this, "再按一次返回键退出程序");
						exitHandler.sendEmptyMessageDelayed(0, 2000);
						return true;
					} else
						finish();
				}
			} else {
				dismissPopups();
				return true;
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			new SettingsPanelToggleListener(this).onClick(settingHotArea);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Saves the open chapter and the character offset of the visible text for TextPageListener,
	 * taken from the scroll position in mode 1 and from the paged view otherwise.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		readSettings.put("lastread", chapterIndex);
		if (pageMode == 1) {
			scrollOffset = textScrollView.getScrollY();
			readSettings.put("lastreadoffset", getCharOffset(scrollOffset));
		} else
			readSettings.put("lastreadoffset", pageView.countCharsBeforeCurrent());

		// Pairs with the registration in onResume, so each pause and resume unregisters and
		// registers once.
		unregisterReceiver(batteryReceiver);

		handler.removeCallbacks(clockTicker);

		// Read time grows by the absolute gap between resume and pause, cut to whole seconds:
		// resumed at 10,000 ms and paused at 75,500 ms adds 65.
		pauseTime = System.currentTimeMillis();
		long time = ((pauseTime - resumeTime) >= 0 ? (pauseTime - resumeTime)
				: (resumeTime - pauseTime));
		long readTime = readSettings.get("readtime", 0l);
		readTime += (time / 1000);
		readSettings.put("readtime", readTime);
	}

	/**
	 * Registers for battery broadcasts, starts clockTicker on handler and records the start of the
	 * reading interval; onPause undoes the first two and uses the third.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		registerReceiver(batteryReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

		handler.post(clockTicker);

		resumeTime = System.currentTimeMillis();
	}
}

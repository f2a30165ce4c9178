/*
 * Shows the book's information screen at launch and then hands off to the chapter list. onCreate
 * starts the shared usage clock and runs a one-time settings import. It then calls initViews,
 * which adds home-screen shortcuts once and decides whether to show this screen or go straight to
 * Content. initViews also parses the book info and fills one of three layouts, chosen by the
 * stored infotype. Every bind method reassigns styleLayout and enterButton, so the enter button
 * gets its listener only after one of them has run.
 */
package com.veldalio.book;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.anbook.book5108.R;
import com.veldalio.util.SettingsStore;
import com.veldalio.util.ToastUtil;
import com.veldalio.common.AppStats;
import com.veldalio.common.ShortcutHelper;
import com.veldalio.book.model.BookInfo;
import com.veldalio.book.parser.BookInfoParser;
import com.veldalio.book.parser.SettingsParser;
import com.veldalio.view.CustomTextView;
import com.veldalio.view.TextViewVertical;
import com.ad.wall.AdManager;

public class BookInformation extends Activity {
    private TextView titleText, statusText;
    private TextView authorText, sizeText, noText;
    private ImageView coverImage;
    CustomTextView introText;
    HorizontalScrollView introScroll;
    private LinearLayout styleLayout;
    private ImageButton enterButton;
    private ScrollView infoScroll;
    private TextViewVertical titleVertical;
    private TextViewVertical authorVertical;
    TextViewVertical introVertical;

    /**
     * Runs once per install. The hassave flag in show_setting is set only after the parsed
     * settings have been saved, so a launch that stops before putBoolean repeats the import next
     * time.
     */
    private void initSettings() {
		SettingsStore ss = new SettingsStore(this, "show_setting");
		if (ss.getBoolean("hassave", false)) {
			ToastUtil.log(getClass(), "init setting has saved");
			return;
		}
		SettingsParser sp = new SettingsParser(this);
		SettingsStore.saveSettings(this, sp.parse());
		ss.putBoolean("hassave", true);
		ToastUtil.log(getClass(), "init setting ok");
    }

    /**
     * Style 1 shows the cover, size, number and status; the intro is set by
     * Style1IntroListener once laid out.
     */
    private void bindStyle1(BookInfo bi) {
    	styleLayout = (LinearLayout) findViewById(R.id.book_info_ll_style1);
    	styleLayout.setVisibility(View.VISIBLE);
    	styleLayout.setBackgroundResource(R.drawable.read_mode_bg_baitian);
    	coverImage = (ImageView) styleLayout.findViewById(R.id.book_info_iv_icon);
    	titleText = (TextView) styleLayout.findViewById(R.id.book_info_tv_title);
    	authorText = (TextView) styleLayout.findViewById(R.id.book_info_tv_author);
    	sizeText = (TextView) styleLayout.findViewById(R.id.book_info_tv_size);
    	noText = (TextView) styleLayout.findViewById(R.id.book_info_tv_no);
    	statusText = (TextView) styleLayout.findViewById(R.id.book_info_tv_status);
    	infoScroll = (ScrollView) styleLayout.findViewById(R.id.book_info_sv_info);
    	introText = (CustomTextView) styleLayout.findViewById(R.id.book_info_ctv_intro);
    	enterButton = (ImageButton) styleLayout.findViewById(R.id.book_info_ib_enter);
    	
    	// With no parsed icon, the launcher drawable is used instead, set as a background rather
    	// than as an image bitmap.
    	if (bi.getIcon() != null) {
			coverImage.setImageBitmap(bi.getIcon());
		} else {
			coverImage.setBackgroundResource(R.drawable.ic_launcher);
		}
		titleText.setText(bi.getTitle());
		authorText.setText(bi.getAuthor());
		sizeText.setText(bi.getSize());
		noText.setText(bi.getNumber());
		statusText.setText(bi.getStatus());
        introText.setListener(new Style1IntroListener(this, bi.getIntro()));
    	styleLayout.setVisibility(View.VISIBLE);
    	ToastUtil.log(getClass(), "init style1 ok");
    }
    
    /**
     * Shortcut and bookmark creation is guarded by hasaddshortcut, so it happens on the first
     * launch only. The second shortcut, to the shuba URL, is added only when doubleicon is true,
     * which is its default.
     */
    private void initViews() {
    	SettingsStore ss = new SettingsStore(this, "show_setting");
    	if (!ss.getBoolean("hasaddshortcut", false)) {
    		ShortcutHelper.addShortcut(this, getClass(), R.drawable.ic_launcher, R.string.app_name);
    		boolean doubleIcon = ss.getBoolean("doubleicon", true);
    		String url = getResources().getString(R.string.shuba_url);
    		ShortcutHelper.addBookmark(this, getResources().getString(R.string.shuba), url);
    		if (doubleIcon) {
    			ShortcutHelper.addUriShortcut(this, R.drawable.ic_launcher_shuba, R.string.shuba, Uri.parse(url));
    			ToastUtil.log(getClass(), "add double shortcut ok");
    		}
    		ss.putBoolean("hasaddshortcut", true);
    		ToastUtil.log(getClass(), "add shortcut ok");
    	}
    	
    	// showinfo defaults to true and is written false the first time this screen is shown, so
    	// only the first launch shows it; later launches open Content and finish. finish() does
    	// not return from this method, so the views below are still bound in that case.
    	boolean showInfo = ss.getBoolean("showinfo", true);
    	if (!showInfo) {
    		openContent();
    	    finish();
    	} else {
    		ss.putBoolean("showinfo", false);
    	}
		BookInfoParser bip = new BookInfoParser(this);
		BookInfo bi = bip.parse();

    	// infotype defaults to 2. The values 1 and 3 pick their own styles, and any other value,
    	// such as 0 or 5, falls back to style 2.
    	int type = ss.getInt("infotype", 2);
    	if (type == 1) {
    		bindStyle1(bi);
    	} else if (type == 3) {
    		bindStyle3(bi);
		} else {
			bindStyle2(bi);
		}
    	// enterButton is assigned by whichever bind method ran, each looking it up inside its own
    	// layout, so this line must stay after the branch.
    	enterButton.setOnClickListener(new BookInformationCloseListener(this));
    	ToastUtil.log(getClass(), "init views ok");
    }
    
    /**
     * Style 2 shows only the title, author and intro, and the intro is set by
     * Style2IntroListener.
     */
    private void bindStyle2(BookInfo bi) {
    	styleLayout = (LinearLayout) findViewById(R.id.book_info_ll_style2);
    	styleLayout.setVisibility(View.VISIBLE);
    	styleLayout.setBackgroundResource(R.drawable.read_mode_bg_baitian);
        titleText = (TextView) styleLayout.findViewById(R.id.book_info_tv_title);
        authorText = (TextView) styleLayout.findViewById(R.id.book_info_tv_author);
        infoScroll = (ScrollView) styleLayout.findViewById(R.id.book_info_sv_info);
        introText = (CustomTextView) styleLayout.findViewById(R.id.book_info_ctv_intro);
        enterButton = (ImageButton) styleLayout.findViewById(R.id.book_info_ib_enter);
    	
		titleText.setText(bi.getTitle());
		authorText.setText(bi.getAuthor());
		String intro = bi.getIntro();
        introText.setListener(new Style2IntroListener(this, intro));
    	ToastUtil.log(getClass(), "init style2 ok");
    }
    
    /**
     * The from extra tells Content it was opened from here, and Content uses it to go straight to
     * Text when showcontent is false. CLEAR_TOP with SINGLE_TOP reuses an existing Content in the
     * task instead of stacking another one.
     */
    final void openContent() {
    	Intent intent = new Intent(this, Content.class)
    		.putExtra("from", "bookInformation")
    		.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
    				| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		startActivity(intent);
		ToastUtil.log(getClass(), "show content from BookInformation");
    }
    
    private void bindStyle3(BookInfo bi) {
    	styleLayout = (LinearLayout) findViewById(R.id.book_info_ll_style3);
    	styleLayout.setBackgroundResource(R.drawable.read_mode_bg_baitian);
    	styleLayout.setVisibility(View.VISIBLE);
		introScroll = (HorizontalScrollView) styleLayout.findViewById(R.id.book_info_hsv_intro);
		introVertical = (TextViewVertical) styleLayout.findViewById(R.id.book_info_tvv_intro);
		titleVertical = (TextViewVertical) styleLayout.findViewById(R.id.book_info_tvv_title);
		authorVertical = (TextViewVertical) styleLayout.findViewById(R.id.book_info_tvv_author);
		enterButton = (ImageButton) styleLayout.findViewById(R.id.book_info_ib_enter);
		introVertical.setText(bi.getIntro());
		titleVertical.setText(bi.getTitle());
		authorVertical.setText(bi.getAuthor());
		// Posted rather than run directly, so the runnable runs on the UI thread after this setup
		// has returned and the vertical texts have been handed to their views.
		introScroll.post( new ScrollToEndRunnable(this));
		ToastUtil.log(getClass(), "init style3 ok");
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_book_info);
		// startTime is kept if it is already set. Content.onDestroy zeroes it after reporting, so
		// the clock restarts only after a report has been made.
		if (AppStats.startTime == 0) {
			AppStats.startTime = System.currentTimeMillis();
		}
		AdManager.init(this);
		// initSettings runs before initViews, so the first-launch import has completed before any
		// view is bound.
		initSettings();
		initViews();
		AppStats.startTracking(this);
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
}

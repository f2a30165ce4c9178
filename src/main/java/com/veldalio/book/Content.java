/*
 * Shows the chapter list and routes on to the reading screen. onCreate opens the show_setting and
 * read_setting stores and builds the list from ContentLoader, with one or two chapters per row.
 * When launched by BookInformation with showcontent false, it opens Text at once and finishes.
 * onPause and onResume carry the list's first visible position through read_setting; onResume also
 * applies the saved screen orientation and the continue-reading link. Leaving needs a second back
 * press within two seconds, and onDestroy reports usage time when showcontent is true.
 */
package com.veldalio.book;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.anbook.book5108.R;
import com.veldalio.util.SettingsStore;
import com.veldalio.util.ToastUtil;
import com.veldalio.common.AppStats;
import com.veldalio.common.ShortcutHelper;
import com.veldalio.book.adapter.ChapterListAdapter;
import com.veldalio.book.parser.ContentLoader;

import java.util.ArrayList;

public class Content extends Activity {
	private ListView contentList;
	private TextView continueText;
	private ImageView titleDivider;
	private LinearLayout blankLayout;

	boolean exitPending = false;
	private Handler handler = new ContentTimeoutHandler(this);
	SettingsStore showSettings;
    private SettingsStore readSettings;
    private ArrayList chapters;

    private void initViews() {
		contentList = (ListView) findViewById(R.id.content_lv_list);
		continueText = (TextView) findViewById(R.id.content_tv_continue);
		titleDivider = (ImageView) findViewById(R.id.content_iv_title_divider);
		blankLayout = (LinearLayout) findViewById(R.id.content_ll_blank);
	    
		ContentLoader loader = new ContentLoader(this);
		chapters = loader.loadContents();
		// contenttype defaults to 1. At 2, the blank layout becomes INVISIBLE, which still keeps
		// its space in the layout.
		int numPerRow = showSettings.getInt("contenttype", 1);
		if (numPerRow == 2) {
			blankLayout.setVisibility(View.INVISIBLE);
		}
		ChapterListAdapter listAdapter = new ChapterListAdapter(this, chapters, numPerRow);
		contentList.setAdapter(listAdapter);
		
		String from = getIntent().getStringExtra("from");
        // Only the from value set by BookInformation.openContent triggers the skip, so opening
        // Content any other way shows the list.
        if (("bookInformation".equals(from))
        		&& !showSettings.getBoolean("showcontent", true)) {
        	openText();
        	finish();
        	ToastUtil.log(getClass(), "not show content");
        }

        ToastUtil.log(getClass(), "init views ok");
	}
    
    /**
     * Runs from onResume, so the link appears once hasread becomes true; nothing here hides it
     * again.
     */
    private void initContinueButton() {
    	SettingsStore ss = new SettingsStore(this, "read_setting");
		boolean hasRead = ss.getBoolean("hasread", false);
		if (hasRead) {
			continueText.setVisibility(View.VISIBLE);
			titleDivider.setVisibility(View.VISIBLE);
			continueText.setOnClickListener(new CloseContentListener(this));
		}
    }

    final void openText() {
    	SettingsStore ss = new SettingsStore(this, "read_setting");
		// lastread defaults to 1, so with no saved progress Text opens file 1.
		int fileNum = ss.getInt("lastread", 1);
		Intent intent = new Intent(this, Text.class)
    		.putExtra("filenum", fileNum)
    		.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
    				| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		startActivity(intent);
		ToastUtil.log(getClass(), "show text " + fileNum);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_content);

		showSettings = new SettingsStore(this, "show_setting");
	    readSettings = new SettingsStore(this, "read_setting");
		initViews();
	}
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
		if (showSettings.getBoolean("showcontent", true)) {
			// The duration runs from the start time set in BookInformation.onCreate up to now.
			// Zeroing startTime lets the next BookInformation.onCreate start a new period.
			AppStats.duration = System.currentTimeMillis() - AppStats.startTime;
			AppStats.reportUsage(this);
			AppStats.startTime = 0;
		}
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// a second back press within two seconds exits
			if (!exitPending) {
				exitPending = true;
				ToastUtil.show(this, "再按一次返回键退出程序");
				// The handler receives message 0 after 2000 ms. Until then exitPending stays true,
				// and the next back press calls finish.
				handler.sendEmptyMessageDelayed(0, 2000);
				return true;
			} else {
				finish();
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The position is saved on every pause and restored in onResume, so returning from Text
		// puts the list back where it was. This relies on initViews having set contentList.
		int pos = contentList.getFirstVisiblePosition();
		readSettings.putInt("contentpos", pos);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The orientation defaults to portrait when none is stored.
		int screenOrientation = readSettings.getInt("screenorientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		ShortcutHelper.setScreenOrientation(this, screenOrientation);
		initContinueButton();
		int pos = readSettings.getInt("contentpos", 0);
		contentList.setSelection(pos);
	}
}

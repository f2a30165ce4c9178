/*
 * Ad list screen. onCreate hides the title, loads the layout, registers a receiver for
 * download-state broadcasts, shows an empty list and starts the loader; ListLoadCallback and
 * ListUpdateHandler then replace the list with the loaded one. If launched with a download info
 * extra, it also starts that download at once. onResume hides the bottom bar when asked to or when
 * ads were removed, and redraws the list so state changes made elsewhere appear.
 */
package com.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ad.wall.RalteTiaLoader;
import com.ad.wall.adapter.RalteTiaAdapter;
import com.raltetia.download.RalteTiaDownloadInfo;
import com.ad.wall.task.DownloadTask;
import com.common.receiver.StateChangeReceiver;
import common.res.Res;

import java.util.ArrayList;

public class W extends Activity {
	
	private TextView backButton;
	private LinearLayout bottomBar;
	ListView listView;

	RalteTiaAdapter adapter;
	/**
	 * Starts empty so the first adapter has data to bind before the loader answers.
	 * ListUpdateHandler replaces the whole list.
	 */
	ArrayList<RalteTiaDownloadInfo> adList = new ArrayList<RalteTiaDownloadInfo>();
	private StateChangeReceiver stateReceiver;
	
	private void setupList() {
		findViews();
		backButton.setOnClickListener(new BackClickListener(this));
		// An initial adapter is set so that onResume's notifyDataSetChanged has an adapter before
		// loading finishes.
		adapter = new RalteTiaAdapter(this, listView, adList);
		listView.setAdapter(adapter);
		Handler handler = new ListUpdateHandler(this);
		RalteTiaLoader loader = new RalteTiaLoader(this, new ListLoadCallback(this,  handler)) ;
		loader.load() ;
	}
	
	private void findViews() {
		backButton = (TextView)findViewById(Res.BACK_BUTTON) ;
		bottomBar = (LinearLayout)findViewById(Res.BOTTOM_BAR) ;
		listView = (ListView)findViewById(Res.LIST_VIEW);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE) ;
		// Must run first because the layout and view ids come from Res.
		Res.initList() ;
		this.setContentView(Res.RALTETIA_LAYOUT) ;
		// Registered here and unregistered in onDestroy. AdStateUpdater reads adList and adapter
		// from this activity.
		stateReceiver = new StateChangeReceiver(new AdStateUpdater(this)) ;
		this.registerReceiver(stateReceiver, new IntentFilter("action_ad_state_changed")) ;
		setupList() ;
		Intent intent = this.getIntent() ;
		RalteTiaDownloadInfo downloadInfo = (RalteTiaDownloadInfo)intent.getSerializableExtra("adwalldownloadinfo") ;
		// An incoming download info starts that download right away, in addition to showing the
		// list.
		if (null != downloadInfo) {
			final DownloadTask task = DownloadTask.getTask(this, downloadInfo) ;
			task.startDownload() ;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(stateReceiver) ;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// showremove defaults to true. With false, the bottom bar is always hidden; with true, it
		// is hidden only when RalteTiaLoader.hasAdRemoved returns true. Nothing here makes the bar
		// visible again.
		boolean show = this.getIntent().getBooleanExtra("showremove", true) ;
		if (show) {
			if (RalteTiaLoader.hasAdRemoved(this)) {
				bottomBar.setVisibility(View.GONE) ;
			} 
		} else {
			bottomBar.setVisibility(View.GONE) ;
		}
		adapter.notifyDataSetChanged() ;
	}
}

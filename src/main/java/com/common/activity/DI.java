/*
 * Detail screen for one ad. onCreate loads the layout, then setupContent finds the views, fills
 * icon, name, size and intro from the serialized RalteTiaDownloadInfo in the launching intent, and
 * wires the download and cancel controls. The download listener reads adInfo back from this
 * activity, so adInfo must be set before the button is clicked.
 */
package com.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetia.download.RalteTiaDownloadInfo;
import common.image.ImageLoader;
import common.res.Res;

public class DI extends Activity {

	private RelativeLayout rootLayout;
	private ImageView iconView ;
	private TextView nameText;
	private TextView sizeText ;
	private ImageButton downloadButton;
	private LinearLayout cancelLayout ;
	private TextView descriptionText ;
	
	/**
	 * Package-visible so ConfirmDownloadListener can read it. Stays null when the intent lacks the
	 * extra.
	 */
	RalteTiaDownloadInfo adInfo;
	
	private void setupContent() {
		findViews() ;
		Intent intent = getIntent() ;
		// With no intent or no info, the views keep their layout defaults, but the listeners below
		// are still attached.
		if (null != intent) {
			adInfo = (RalteTiaDownloadInfo)intent.getSerializableExtra("RalteTiaDownloadInfo") ;
			if (null != adInfo) {
				ImageLoader.display(adInfo.icon, iconView, rootLayout) ;
				nameText.setText("\u8f6f\u4ef6\u540d\u79f0\uff1a" + adInfo.name) ;
				sizeText.setText("\u8f6f\u4ef6\u5927\u5c0f\uff1a" + adInfo.size) ;
				descriptionText.setText(adInfo.intro) ;
			}
		}
		downloadButton.setOnClickListener(new ConfirmDownloadListener(this)) ;
		cancelLayout.setOnClickListener(new FinishClickListener(this)) ;
	}
	
	private void findViews() {
		// Runs before the lookups below so the Res detail ids they use are set.
		Res.initDetail() ;
		rootLayout = (RelativeLayout)findViewById(Res.DETAIL_ROOT) ;
		iconView = (ImageView)findViewById(Res.DETAIL_ICON) ;
		nameText = (TextView)findViewById(Res.DETAIL_NAME) ;
		sizeText = (TextView)findViewById(Res.DETAIL_SIZE) ;
		downloadButton = (ImageButton)findViewById(Res.DOWNLOAD_BUTTON) ;
		cancelLayout = (LinearLayout)findViewById(Res.CANCEL_LAYOUT) ;
		descriptionText = (TextView)findViewById(Res.DETAIL_DESCRIPTION) ;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView because DETAIL_LAYOUT is read from Res after initialisation.
		Res.initDetail() ;
		setContentView(Res.DETAIL_LAYOUT) ;
		setupContent() ;
	}
}

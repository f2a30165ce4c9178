/*
 * Opens the detail view for the ad at the row position captured at bind time, looking the item up
 * in the adapter's list when the click happens.
 */
package com.ad.wall.adapter;

import android.view.View;

import com.ad.wall.RalteTiaLoader;
import com.raltetia.download.RalteTiaDownloadInfo;

class ItemClickListener implements View.OnClickListener {
	final RalteTiaAdapter adapter;

	private final int position;

	ItemClickListener(RalteTiaAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		RalteTiaLoader.openAdDetail(adapter.context,
				(RalteTiaDownloadInfo) adapter.items.get(position));
	}
}

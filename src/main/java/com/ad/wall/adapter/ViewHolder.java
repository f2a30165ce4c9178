/*
 * Caches a row's icon, title, subtitle and action views so recycled rows skip the view lookups.
 */
package com.ad.wall.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	final RalteTiaAdapter adapter;

	public ImageView icon;

	public TextView title;

	public TextView subtitle;

	public TextView actionButton;

	ViewHolder(RalteTiaAdapter adapter) {
		this.adapter = adapter;
	}
}

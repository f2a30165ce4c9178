/*
 * Binds a raw list of RalteTiaDownloadInfo to ListView rows. Each row shows an icon, name,
 * description and a text action label derived from the item's state. Res.initList runs in the
 * constructor so the Res layout and view ids are ready before getView uses them. The
 * package-private context and items fields are read by the click listeners it attaches.
 */
package com.ad.wall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetia.download.RalteTiaDownloadInfo;

import common.image.ImageLoader;
import common.res.Res;

import java.util.ArrayList;

public class RalteTiaAdapter extends BaseAdapter {
	Context context;
	ArrayList items;
	private ListView listView;
	private LayoutInflater inflater;

	public RalteTiaAdapter(Context context, ListView lv,
			ArrayList downloadinfos) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		listView = lv;
		items = downloadinfos;
		Res.initList();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row id is the position itself, so ids change when the list changes.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RalteTiaDownloadInfo info = (RalteTiaDownloadInfo) items.get(position);
		ViewHolder holder;
		// New rows are inflated and their views cached in a ViewHolder tag. Recycled rows reuse
		// that holder.
		if (convertView == null) {
			convertView = inflater.inflate(Res.ITEM_LAYOUT, null);
			holder = new ViewHolder(this);
			holder.icon = (ImageView) convertView
					.findViewById(Res.ITEM_ICON);
			holder.title = (TextView) convertView
					.findViewById(Res.ITEM_NAME);
			holder.subtitle = (TextView) convertView
					.findViewById(Res.ITEM_DESCRIBE);
			holder.actionButton = (TextView) convertView
					.findViewById(Res.ITEM_ACTION);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.display(info.icon, holder.icon, listView);
		holder.title.setText(info.name);
		holder.subtitle.setText(info.describe);
		holder.actionButton.setText(getStateLabel(info.state));
		// Both listeners are replaced on every bind because a recycled view may now show a
		// different item and position.
		holder.actionButton.setOnClickListener(new DownloadButtonClickListener(this, holder,
				info));

		convertView.setOnClickListener(new ItemClickListener(this, position));

		return convertView;
	}

	/**
	 * Maps states 0 to 4 to download, pause, continue, install and run. Any other value yields an
	 * empty label, which DownloadButtonClickListener ignores.
	 */
	private String getStateLabel(int state) {
		String label = "";
		switch (state) {
		case 0:
			label = "下载";
			break;
		case 1:
			label = "暂停";
			break;
		case 2:
			label = "继续";
			break;
		case 3:
			label = "安装";
			break;
		case 4:
			label = "运行";
			break;
		}
		return label;
	}

}

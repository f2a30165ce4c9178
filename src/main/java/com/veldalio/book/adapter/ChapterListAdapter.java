/*
 * Lists chapter titles and opens the tapped chapter through ChapterClickListener. The constructor
 * fixes the row layout from the content type and reads the showcontent flag once from the
 * "show_setting" store. getView then recycles rows through a ChapterViewHolder kept in each view's
 * tag, and rebinds the title and click listener for the current position.
 */
package com.veldalio.book.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.anbook.book5108.R;
import com.veldalio.util.SettingsStore;

import java.util.ArrayList;

public class ChapterListAdapter extends BaseAdapter {
	Activity activity;
	private ArrayList chapters;
	private LayoutInflater inflater;
	private int layoutRes;
	boolean showContent;
	
	public ChapterListAdapter(Activity activity, ArrayList chapters, int contentType){
		this.activity = activity;
		this.chapters = chapters;
		this.inflater = LayoutInflater.from(activity);
		// Content type 2 picks the second list layout; any other value, such as 1 or 0, falls back
		// to the first.
		this.layoutRes = contentType == 2 ? R.layout.content_list2_item : R.layout.content_list1_item;
		this.showContent = new SettingsStore(activity, "show_setting").getBoolean("showcontent", true);
	}
	
	@Override
	public int getCount() {
		return chapters.size();
	}
	
	@Override
	public Object getItem(int position) {
		return chapters.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChapterViewHolder holder = null;
		if(convertView == null){
			holder = new ChapterViewHolder(this);
			convertView = inflater.inflate(layoutRes, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.content_list_tv_chapter);
			convertView.setTag(holder);
		}else{
			holder = (ChapterViewHolder) convertView.getTag();
		}
		// Each entry must be a CharSequence, or this cast fails.
		holder.titleView.setText((CharSequence)chapters.get(position));
		// A fresh listener is set on every bind because a recycled row may now stand for a
		// different position.
		holder.titleView.setOnClickListener(new ChapterClickListener(this, position));
		return convertView;
	}
}

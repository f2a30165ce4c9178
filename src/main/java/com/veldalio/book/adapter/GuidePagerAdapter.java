/*
 * Pages through a fixed list of prebuilt views. Each view is added to the ViewPager when its page
 * is created and removed when the page is destroyed. The key object for each page is the view
 * itself, which is why isViewFromObject compares the two by identity.
 */
package com.veldalio.book.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class GuidePagerAdapter extends PagerAdapter {
	private ArrayList views;

	public GuidePagerAdapter(ArrayList views){
		this.views = views;
	}
	
	@Override
	public int getCount() {
		return views.size();
	}
	
	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
	
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager)container).addView((View) views.get(position));
		return views.get(position);
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		// the child index inside the pager does not match the page position
		((ViewPager)container).removeView((View) object);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}

/*
 * Serves a fixed list of prebuilt views. Each page adds its view to the pager and removes it on
 * destroy, and page identity is object identity.
 */
package com.quadalix.cn.news;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of given views (face pages, share pages), with optional page titles (null for none).
 */
public class MyPagerAdapter extends PagerAdapter {

	private List<View> mViews;
	private List<String> mTitles;

	public MyPagerAdapter(List<View> views, List<String> titles) {
		this.mViews = views;
		this.mTitles = titles;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// When titles are given, the list must be at least as long as the views, or get throws for
		// the missing positions.
		return mTitles == null ? null : mTitles.get(position);
	}
}

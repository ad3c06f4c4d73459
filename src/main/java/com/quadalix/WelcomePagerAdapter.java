/*
 * Each page's object is its view itself, which is why isViewFromObject compares by identity; the
 * list keeps every view, so destroyItem only detaches one and instantiateItem re-adds it later.
 */
package com.quadalix;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages of WelcomeActivity's guide, one given view per page.
 */
public class WelcomePagerAdapter extends PagerAdapter {

	private ArrayList<View> mViews;

	public WelcomePagerAdapter(ArrayList<View> views) {
		this.mViews = views;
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
		// Fails if the view still has a parent, so a view may appear only once in the list.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

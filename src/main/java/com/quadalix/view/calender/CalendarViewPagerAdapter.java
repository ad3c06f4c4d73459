/*
 * Supplies the pager's views as an endless page list: getCount is Integer.MAX_VALUE, and position
 * p maps to views[p % views.length]. After notifyDataSetChanged, every page the pager queries
 * reports POSITION_NONE, so the pager removes and re-adds it.
 */
package com.quadalix.view.calender;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

public class CalendarViewPagerAdapter extends PagerAdapter {

	private View views[];

	private int mChildCount = 0;

	public CalendarViewPagerAdapter(CalendarView mShowViews[]) {
		super();
		this.views = new View[mShowViews.length];
		for (int i = 0; i < mShowViews.length; i++) {
			this.views[i] = mShowViews[i].mView;
		}
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(View view, int position) {
		((ViewPager) view).addView(this.views[position % this.views.length], 0);
		return views[position % views.length];
	}

	@Override
	public void destroyItem(View view, int position, Object object) {
		((ViewPager) view).removeView(this.views[position % this.views.length]);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by the View itself, because instantiateItem returns that same view.
		return view == object;
	}

	@Override
	public void notifyDataSetChanged() {
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		// 数据刷新后强制重建页面
		if (mChildCount > 0) {
			mChildCount--;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}
}

/*
 * Supplies a ViewPager with guide pages inflated from a fixed array of three layouts, one page per
 * entry, in array order. Each page view is also the pager's key object, so isViewFromObject
 * compares by identity and destroyItem removes that same view.
 */
package com.lanvelin.guide;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.quadalix.service.R;

/**
 * 创建界面引导页的页面
 * The pages are shown in the order of the array; the activity shows the page number and closes
 * on a double tap.
 */
public class GuideCreatePagerAdapter extends PagerAdapter {

	/**
	 * getCount returns this array's length, so adding a layout here adds a page with no other
	 * change.
	 */
	private int[] data = {R.layout.include_guide_create_1, R.layout.include_guide_create_2, R.layout.include_guide_create_3};

	private Activity mActivity;

	public GuideCreatePagerAdapter(Activity activity) {
		this.mActivity = activity;
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// Inflated without a parent, then added to the pager explicitly; the view itself is
		// returned as the key object.
		View view = View.inflate(mActivity, data[position], null);
		((ViewPager) container).addView(view);
		return view;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public Parcelable saveState() {
		// No state is saved, so after a restore the pages are simply rebuilt from the layout
		// array.
		return null;
	}

	@Override
	public void startUpdate(View arg0) {

	}

	@Override
	public void finishUpdate(View container) {

	}
}

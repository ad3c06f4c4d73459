/*
 * Builds its screen in code rather than from a layout: a bare ViewPager becomes the whole content
 * view, and FristPagerAdapter, given this activity, supplies its pages.
 */
package com.quadalix;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

/**
 * First-run guide: the pages of FristPagerAdapter; the last one goes on to WelcomeActivity.
 */
public class FristActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewPager mViewPager = new ViewPager(this);
		setContentView(mViewPager);
		mViewPager.setAdapter(new FristPagerAdapter(this));
	}
}

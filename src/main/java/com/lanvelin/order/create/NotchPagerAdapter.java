/*
 * Shows NotchMenu's levels as ViewPager pages. The page count is the size of NotchMenu's notch
 * list, each page is a plain ListView backed by a NotchAdapter for that page index, and a row
 * click calls NotchMenu.onItemClick with the page and row. Because getItemPosition always answers
 * POSITION_NONE, every notifyDataSetChanged tears down and rebuilds all pages.
 */
package com.lanvelin.order.create;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * One page per level of NotchMenu's list; each page lists the children of that level's item
 * through a NotchAdapter, and a click reports (page, row) back to the menu.
 */
public class NotchPagerAdapter extends PagerAdapter {

	private Activity mActivity;

	private NotchMenu mNotchMenu;

	public NotchPagerAdapter(Activity mActivity, NotchMenu mNotchMenu) {
		this.mActivity = mActivity;
		this.mNotchMenu = mNotchMenu;
	}

	@Override
	public int getCount() {
		// Read each time the pager asks, so the count follows NotchMenu's list without copying it.
		return mNotchMenu.getNotchList().size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Levels are replaced when an earlier page is picked again, so every page is rebuilt on
	 * notifyDataSetChanged.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		// Dividers are removed and the selector replaced, leaving the row look entirely to the
		// NotchAdapter rows.
		ListView mListView = new ListView(mActivity);
		mListView.setDivider(null);
		// ColorDrawable(0) is fully transparent, so pressing a row draws no highlight.
		mListView.setSelector(new ColorDrawable(0));
		mListView.setAdapter(new NotchAdapter(mActivity, mNotchMenu, position));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// position is the final page index captured when this page was built; since pages
				// are rebuilt on every change, it matches the level the page shows.
				mNotchMenu.onItemClick(position, index);
			}
		});
		((ViewPager) container).addView(mListView);
		// The ListView itself is the key object, matching isViewFromObject's identity test and
		// destroyItem's removeView.
		return mListView;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}
}

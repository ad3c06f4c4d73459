/*
 * The constructor registers one internal listener with the support ViewPager and relays its three
 * callbacks to a single listener of this class's own interface. That listener is set or replaced
 * through setOnPageChangeListener, and while it is null, events are dropped. The last selected
 * position is remembered so that onPageSelected can report both pages.
 */
package com.quadalix.cn.pic;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The gallery's pager: the support library's ViewPager, whose page-change listener is also told
 * which page was selected before.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	private OnPageChangeListener mOnPageChangeListener;
	/**
	 * Starts at 0, so the first selection reports 0 as the page before.
	 */
	private int mPrePosition;

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (mOnPageChangeListener != null) {
					mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				int prePosition = mPrePosition;
				// This is updated before the null check, so selections made while no listener is
				// set still keep the previous page correct.
				mPrePosition = position;
				if (mOnPageChangeListener != null) {
					mOnPageChangeListener.onPageSelected(position, prePosition);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (mOnPageChangeListener != null) {
					mOnPageChangeListener.onPageScrollStateChanged(state);
				}
			}
		});
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}

	public interface OnPageChangeListener {

		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		/**
		 * prePosition is the page selected before this one.
		 */
		void onPageSelected(int position, int prePosition);

		void onPageScrollStateChanged(int state);
	}
}

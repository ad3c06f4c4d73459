/*
 * Makes a ListView's measurement always report the height of every row, so the enclosing scroll
 * container does the scrolling.
 */
package com.quadalix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that lays out all its rows (no scrolling of its own), for use inside a ScrollView.
 */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest AT_MOST height makes the list measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The shift keeps the size within a MeasureSpec's size bits, whose top two bits hold the
		// mode.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}

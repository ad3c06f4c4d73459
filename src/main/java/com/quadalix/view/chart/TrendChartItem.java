/*
 * Holds the mutable state of one trend line, which TrendView reads and updates through plain
 * getters and setters. The hide flag, the animation flag, index_x and the Scroller all start
 * false, zero or null.
 */
package com.quadalix.view.chart;

import android.widget.Scroller;

/**
 * One line of a TrendView: its colour, its values (one per x label), whether it is hidden, and the
 * state of its left-to-right reveal (index_x is how far it is drawn, driven by its Scroller).
 */
public class TrendChartItem {

	private int color;
	/**
	 * Starts as an empty array, not null, so getValues returns an array until null is set
	 * explicitly.
	 */
	private float[] values = new float[0];
	private boolean hide;
	private boolean animation;
	private int index_x;
	/**
	 * Starts null; the item only stores the Scroller it is given and never drives it itself.
	 */
	private Scroller scroller;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public float[] getValues() {
		return values;
	}

	public void setValues(float[] values) {
		// Stored as given, not copied, so later changes to the caller's array show through
		// getValues.
		this.values = values;
	}

	public boolean isHide() {
		return hide;
	}

	public void setHide(boolean hide) {
		this.hide = hide;
	}

	/**
	 * True asks the next TrendView.onSetTrend to replay the reveal; TrendView clears it once started.
	 */
	public boolean isAnimation() {
		return animation;
	}

	public void setAnimation(boolean animation) {
		this.animation = animation;
	}

	public int getIndex_x() {
		return index_x;
	}

	public void setIndex_x(int index_x) {
		this.index_x = index_x;
	}

	public Scroller getScroller() {
		return scroller;
	}

	public void setScroller(Scroller scroller) {
		this.scroller = scroller;
	}
}

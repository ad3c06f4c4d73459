/*
 * Wraps the platform GestureDetector so one listener gets its usual callbacks plus onUp.
 * onTouchEvent first feeds each event to the platform detector, then on ACTION_UP also calls onUp
 * and ORs its result into the handled flag.
 */
package com.quadalix.cn.pic;

import android.content.Context;
import android.view.MotionEvent;

/**
 * The platform gesture detector (taps, double taps, scrolls, flings, long presses) with one more
 * callback: onUp, for every finger lift, whatever gesture it ended.
 */
public class GestureDetector {

	private final android.view.GestureDetector mDetector;
	private final SimpleOnGestureListener mListener;

	public GestureDetector(Context context, SimpleOnGestureListener listener) {
		mListener = listener;
		mDetector = new android.view.GestureDetector(context, listener);
	}

	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = mDetector.onTouchEvent(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			// The compound |= does not short-circuit, so onUp runs even when the platform detector
			// already consumed the lift as a tap or fling.
			handled |= mListener.onUp(ev);
		}
		return handled;
	}

	/**
	 * Gesture and double-tap callbacks that do nothing until overridden.
	 */
	public static class SimpleOnGestureListener extends android.view.GestureDetector.SimpleOnGestureListener {

		public boolean onUp(MotionEvent e) {
			return false;
		}
	}
}

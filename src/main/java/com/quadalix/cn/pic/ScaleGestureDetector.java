/*
 * Adapts the platform ScaleGestureDetector to this package's listener. The constructor builds an
 * anonymous platform listener that forwards begin, scale and end, passing this wrapper instead of
 * the platform detector and adding the focus point to onScale. onTouchEvent, getScaleFactor and
 * isInProgress simply delegate, so inside onScale a listener reads the factor from the wrapper it
 * was handed.
 */
package com.quadalix.cn.pic;

import android.content.Context;
import android.view.MotionEvent;

/**
 * The platform two-finger scale detector, whose onScale also gets the focal point of the
 * pinch. The double-tap-and-drag scale is off, so double taps stay with the GestureDetector.
 */
public class ScaleGestureDetector {

	private final android.view.ScaleGestureDetector mDetector;

	public ScaleGestureDetector(Context context, final SimpleOnScaleGestureListener listener) {
		mDetector = new android.view.ScaleGestureDetector(context,
				new android.view.ScaleGestureDetector.OnScaleGestureListener() {

					@Override
					public boolean onScale(android.view.ScaleGestureDetector detector) {
						// The boolean goes straight back to the platform detector unchanged.
						return listener.onScale(ScaleGestureDetector.this, detector.getFocusX(), detector.getFocusY());
					}

					@Override
					public boolean onScaleBegin(android.view.ScaleGestureDetector detector) {
						return listener.onScaleBegin(ScaleGestureDetector.this);
					}

					@Override
					public void onScaleEnd(android.view.ScaleGestureDetector detector) {
						listener.onScaleEnd(ScaleGestureDetector.this);
					}
				});
		mDetector.setQuickScaleEnabled(false);
	}

	public boolean onTouchEvent(MotionEvent event) {
		return mDetector.onTouchEvent(event);
	}

	/**
	 * The span change since the previous scale event (1 is no change).
	 */
	public float getScaleFactor() {
		return mDetector.getScaleFactor();
	}

	public boolean isInProgress() {
		return mDetector.isInProgress();
	}

	public static class SimpleOnScaleGestureListener {

		/**
		 * x and y are the focal point of the pinch. Returning true takes the factor as used, so
		 * the next factor is measured from here.
		 */
		public boolean onScale(ScaleGestureDetector detector, float x, float y) {
			return false;
		}

		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// The default true lets every pinch start; a listener that returns false makes the
			// platform detector ignore the rest of that gesture.
			return true;
		}

		public void onScaleEnd(ScaleGestureDetector detector) {
		}
	}
}

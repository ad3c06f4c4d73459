/*
 * Adds a pinch path that scales without clamping or centring, and a short settle animation after
 * the pinch. zoomToNoCenterValue silently commits the final zoom to mSuppMatrix.
 * zoomToNoCenterWithAni then records the factor range and start time and schedules mAnimationStep,
 * which redraws on every frame while mAnimating is set.
 */
package com.quadalix.cn.pic;

import android.content.Context;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.util.AttributeSet;

/**
 * Zoomable page of the picture galleries. Besides the base class' zoom and pan it follows a pinch
 * without centring, and can animate a zoom back into range after the pinch ends: the animation
 * shows an extra factor on top of the (already final) zoom, going from the factor given to the
 * one to end on, about the pinch's focal point.
 */
public class ImageViewTouch extends ImageViewTouchBase {

	private static final long ANIMATION_DURATION = 200L;

	private final Matrix mAnimationMatrix = new Matrix();
	private boolean mAnimating;
	private long mAnimationStart;
	private float mFromFactor, mToFactor, mFactorX, mFactorY;

	private final Runnable mAnimationStep = new Runnable() {
		@Override
		public void run() {
			// Once 200 ms have passed, this call clears mAnimating, so it is also the call that
			// ends the repost loop.
			showImageMatrix();
			if (mAnimating) {
				postOnAnimation(this);
			}
		}
	};

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Zooms to scale about the view point (x, y), which stays under the finger, then centres.
	 */
	public void zoomToPoint(float scale, float x, float y) {
		zoomTo(scale, x, y);
	}

	/**
	 * Zooms to scale about (x, y) and shows it, with no limit and no centring (while pinching).
	 */
	public void zoomToNoCenter(float scale, float x, float y) {
		float deltaScale = scale / getScale();
		mSuppMatrix.postScale(deltaScale, deltaScale, x, y);
		showImageMatrix();
	}

	/**
	 * Sets the zoom to scale about (x, y) without showing it; a running zoomToNoCenterWithAni
	 * animation ends on it.
	 */
	public void zoomToNoCenterValue(float scale, float x, float y) {
		float deltaScale = scale / getScale();
		mSuppMatrix.postScale(deltaScale, deltaScale, x, y);
	}

	/**
	 * Animates an extra factor about (x, y) from fromFactor to toFactor over the zoom as it
	 * stands; e.g. after setting the zoom to the maximum, (pinched / max, 1) shrinks the image
	 * smoothly from the pinched size to the maximum.
	 */
	public void zoomToNoCenterWithAni(float fromFactor, float toFactor, float x, float y) {
		mFromFactor = fromFactor;
		mToFactor = toFactor;
		mFactorX = x;
		mFactorY = y;
		mAnimationStart = SystemClock.uptimeMillis();
		mAnimating = true;
		// Dropping any pending step first keeps a restarted animation to one frame loop rather
		// than two running side by side.
		removeCallbacks(mAnimationStep);
		postOnAnimation(mAnimationStep);
	}

	@Override
	protected void showImageMatrix() {
		if (!mAnimating) {
			super.showImageMatrix();
			return;
		}
		// t is the elapsed fraction of the 200 ms; for example, 50 ms in gives t = 0.25.
		float t = (SystemClock.uptimeMillis() - mAnimationStart) / (float) ANIMATION_DURATION;
		if (t >= 1f) {
			mAnimating = false;
			super.showImageMatrix();
			return;
		}
		// Linear blend: going from 1.5 to 1 at t = 0.25 gives 1.5 + (1 − 1.5) × 0.25 = 1.375.
		float factor = mFromFactor + (mToFactor - mFromFactor) * t;
		// The factor goes onto a separate copy so it never touches mSuppMatrix. Any other redraw
		// during the animation, such as from panBy or center, also draws through this branch.
		mAnimationMatrix.set(getImageViewMatrix());
		mAnimationMatrix.postScale(factor, factor, mFactorX, mFactorY);
		setImageMatrix(mAnimationMatrix);
	}
}

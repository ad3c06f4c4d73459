/*
 * Touch handling turns finger motion on the frame view into pan and zoom calls on the linked
 * picture view. One finger pans by the movement since the last event. Two fingers scale the
 * picture in proportion to their changing distance, anchored at their midpoint. The last point and
 * the pinch start values are fields kept between the events of one gesture.
 */
package com.quadalix.cn.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quadalix.cn.pic.ImageViewTouchBase;

import java.util.ArrayList;

/**
 * CropImage uses two of these on top of each other: the lower one shows the picture (and turns
 * with postRotate), the upper one draws the fixed crop frame (its HighlightViews) and, once
 * linked with setImageView, moves the lower picture with one finger and zooms it with two,
 * between the fitted size and mMaxZoom. Touches are ignored while CropImage is saving.
 */
public class CropImageView extends ImageViewTouchBase {

	public ArrayList<HighlightView> mHighlightViews = new ArrayList<HighlightView>();

	private CropImageView mImageView;
	private CropImage mCropImage;

	private float mLastX, mLastY;
	private float mStartSpan, mStartScale;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Links this frame view to the view with the picture that its touches move and zoom.
	 */
	public void setImageView(CropImageView imageView, CropImage cropImage) {
		mImageView = imageView;
		mCropImage = cropImage;
	}

	public void add(HighlightView hv) {
		mHighlightViews.add(hv);
		invalidate();
	}

	/**
	 * Turns the picture by degrees about the view point (px, py).
	 */
	public void postRotate(int degrees, int px, int py) {
		mSuppMatrix.postRotate(degrees, px, py);
		showImageMatrix();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < mHighlightViews.size(); i++) {
			mHighlightViews.get(i).draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false on the first event also refuses the rest of that gesture. Returning true
		// below keeps every event of the gesture coming here.
		if (mImageView == null || mCropImage.mSaving) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() == 2) {
				mStartSpan = span(event);
				mStartScale = mImageView.getScale();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() >= 2) {
				if (mStartSpan > 0) {
					// Scale follows the ratio of finger distances: starting at 1.5 with the
					// fingers 200 px apart, moving them to 300 px apart gives 2.25. Only the lower
					// bound mMinZoom is applied here.
					float scale = mStartScale * span(event) / mStartSpan;
					scale = Math.max(mImageView.mMinZoom, scale);
					mImageView.zoomTo(scale, (event.getX(0) + event.getX(1)) / 2,
							(event.getY(0) + event.getY(1)) / 2);
				}
			} else {
				mImageView.panBy(event.getX() - mLastX, event.getY() - mLastY);
				mImageView.center(true, true);
			}
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger left on screen carries on panning from where it is.
			int index = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(index);
			mLastY = event.getY(index);
			// With three fingers down, lifting one leaves two fingers but a zero span, so zooming
			// pauses until a new second finger sets a fresh start.
			mStartSpan = 0;
			break;
		}
		return true;
	}

	private float span(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}

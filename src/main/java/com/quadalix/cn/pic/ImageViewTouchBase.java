/*
 * Every gesture edits only mSuppMatrix and then calls showImageMatrix, which recomposes it with
 * the fit-to-view base matrix through getImageViewMatrix. setImageBitmapResetBase needs a laid-out
 * view, so before the first layout it parks itself in mOnLayoutRunnable for onLayout to replay.
 * Later size changes only rebuild the base matrix. Zoom calls turn an absolute target scale into a
 * relative step, and center then pulls the image back so it fills or centres the view.
 */
package com.quadalix.cn.pic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its bitmap through two matrices: the base matrix fits the bitmap into
 * the view, centred, and the supplementary matrix holds the user's zoom, pan and turn on top of
 * it. Zoom values are those of the supplementary matrix, so 1 is "fitted".
 */
public class ImageViewTouchBase extends ImageView {

	/** Fits the bitmap into the view. */
	protected Matrix mBaseMatrix = new Matrix();
	/** The user's zoom, pan and turn. */
	protected Matrix mSuppMatrix = new Matrix();
	/**
	 * One shared instance is returned by every getImageViewMatrix call, so a caller's reference
	 * changes on the next call.
	 */
	private final Matrix mDisplayMatrix = new Matrix();
	/**
	 * Scratch array reused by getScale so that reading the matrix allocates nothing.
	 */
	private final float[] mMatrixValues = new float[9];

	public final RotateBitmap mBitmapDisplayed = new RotateBitmap(null);

	/** Largest zoom: one bitmap pixel on four screen pixels, but at least 3. */
	public float mMaxZoom = 1f;
	/** Smallest zoom the gestures settle to: the fitted size. */
	public float mMinZoom = 1f;
	/** Scale of the base matrix; below 1 the bitmap was shrunk to fit. */
	public float mBaseZoom = 1f;

	/**
	 * Holds at most one pending call; a later set made before layout replaces an earlier one.
	 */
	private Runnable mOnLayoutRunnable;

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// A bitmap set before the view had a size is applied now.
		Runnable r = mOnLayoutRunnable;
		if (r != null) {
			// The field is cleared before running because the replayed call parks itself again if
			// the width is still zero.
			mOnLayoutRunnable = null;
			r.run();
		}
		// On a size change with a bitmap already shown, only the base fit is recomputed; the
		// user's zoom and pan in mSuppMatrix are kept.
		if (changed && mBitmapDisplayed.getBitmap() != null) {
			getProperBaseMatrix(mBitmapDisplayed.getBitmap(), mBaseMatrix);
			showImageMatrix();
		}
	}

	/**
	 * Shows bitmap fitted into the view; resetSupp also drops the user's zoom and pan.
	 */
	public void setImageBitmapResetBase(final Bitmap bitmap, final boolean resetSupp) {
		if (getWidth() <= 0) {
			mOnLayoutRunnable = new Runnable() {
				@Override
				public void run() {
					setImageBitmapResetBase(bitmap, resetSupp);
				}
			};
			return;
		}
		if (bitmap != null) {
			getProperBaseMatrix(bitmap, mBaseMatrix);
		} else {
			mBaseMatrix.reset();
		}
		setImageBitmap(bitmap);
		mBitmapDisplayed.setBitmap(bitmap);
		if (resetSupp) {
			mSuppMatrix.reset();
		}
		// This runs after mBitmapDisplayed is updated because maxZoom reads the bitmap from it.
		mMaxZoom = maxZoom();
		showImageMatrix();
	}

	/**
	 * Base matrix times the user's matrix: maps bitmap pixels to view pixels.
	 */
	public Matrix getImageViewMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	/**
	 * Puts the matrix of the current state on the view.
	 */
	protected void showImageMatrix() {
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * The user's zoom (1 is fitted); a turn of the image does not change it.
	 */
	public float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		float scaleX = mMatrixValues[Matrix.MSCALE_X];
		float skewY = mMatrixValues[Matrix.MSKEW_Y];
		// The length of the first column is the scale even under a turn: a 2× zoom turned 90°
		// stores scaleX 0 and skewY 2, giving √(0 + 4) = 2.
		return (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
	}

	/**
	 * Centres the image on an axis where it is smaller than the view; where it is larger, moves it
	 * so no empty space shows at that axis' edges.
	 */
	public void center(boolean horizontal, boolean vertical) {
		Bitmap bitmap = mBitmapDisplayed.getBitmap();
		if (bitmap == null) {
			return;
		}
		// The bitmap bounds mapped through the full matrix give where the image sits on screen
		// right now.
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		getImageViewMatrix().mapRect(rect);
		float deltaX = 0, deltaY = 0;
		if (vertical) {
			int viewHeight = getHeight();
			if (rect.height() < viewHeight) {
				// When the image is smaller than the view, it shifts so the top lands at half the
				// spare height; a 600-high image at top 50 in a 1000-high view moves by 200 − 50 =
				// 150.
				deltaY = (viewHeight - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				// When the image is at least as tall as the view, only one edge can show a gap; a
				// gap above is closed by moving up, a gap below by moving down.
				deltaY = -rect.top;
			} else if (rect.bottom < viewHeight) {
				deltaY = viewHeight - rect.bottom;
			}
		}
		if (horizontal) {
			int viewWidth = getWidth();
			if (rect.width() < viewWidth) {
				deltaX = (viewWidth - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < viewWidth) {
				deltaX = viewWidth - rect.right;
			}
		}
		// Both axes go into one translation; an axis not asked for keeps a delta of 0.
		mSuppMatrix.postTranslate(deltaX, deltaY);
		showImageMatrix();
	}

	public void panBy(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		showImageMatrix();
	}

	/**
	 * Zooms to scale (at most mMaxZoom) about the view point (centerX, centerY), then centres.
	 */
	protected void zoomTo(float scale, float centerX, float centerY) {
		// Only the upper bound is clamped here; scales below mMinZoom pass through.
		if (scale > mMaxZoom) {
			scale = mMaxZoom;
		}
		// postScale is relative, so the target is divided by the current scale: at 2, asking for 3
		// posts 1.5.
		float deltaScale = scale / getScale();
		mSuppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		showImageMatrix();
		center(true, true);
	}

	/**
	 * Zooms to scale about the middle of the view.
	 */
	public void zoomTo(float scale) {
		zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
	}

	private void getProperBaseMatrix(Bitmap bitmap, Matrix matrix) {
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		float w = bitmap.getWidth();
		float h = bitmap.getHeight();
		// The smaller ratio fits the whole bitmap. A 2000×1000 bitmap in a 1080×1920 view gives
		// min(0.54, 1.92) = 0.54, a 540-high image, and (1920 − 540) / 2 = 690 above and below.
		float scale = Math.min(viewWidth / w, viewHeight / h);
		matrix.reset();
		matrix.postScale(scale, scale);
		matrix.postTranslate((viewWidth - w * scale) / 2F, (viewHeight - h * scale) / 2F);
		mBaseZoom = scale;
	}

	private float maxZoom() {
		Bitmap bitmap = mBitmapDisplayed.getBitmap();
		if (bitmap == null) {
			return 1F;
		}
		float fw = (float) bitmap.getWidth() / getWidth();
		float fh = (float) bitmap.getHeight() / getHeight();
		// A 4000-wide bitmap in a 1000-wide view gives max(3, 4 × 4) = 16; a bitmap no larger than
		// the view gets 3.
		return Math.max(3F, Math.max(fw, fh) * 4);
	}
}

/*
 * Keeps one crop rectangle in image space and its screen copy mDrawRect, which setup computes once
 * by mapping through a private copy of the given matrix. draw then outlines it as a rectangle or
 * inscribed circle and, when focused, dims the rest of the host view. setup must run before draw,
 * because draw reads mDrawRect.
 */
package com.quadalix.cn.crop;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * The crop frame drawn over a CropImageView. The crop rectangle is kept in image coordinates and
 * drawn through the matrix given to setup. With focus, everything outside the frame is dimmed;
 * a circle crop frames the circle inside the rectangle.
 */
public class HighlightView {

	private static final int DIM_COLOR = 0xaa000000;
	private static final int OUTLINE_COLOR = 0xffffffff;

	private final View mContext;
	private Matrix mMatrix;
	private RectF mCropRect;
	private Rect mDrawRect;
	private boolean mCircle;
	private boolean mIsFocused;

	private final Paint mDimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();

	public HighlightView(View ctx) {
		mContext = ctx;
		mDimPaint.setColor(DIM_COLOR);
		mDimPaint.setStyle(Paint.Style.FILL);
		mOutlinePaint.setColor(OUTLINE_COLOR);
		mOutlinePaint.setStyle(Paint.Style.STROKE);
		mOutlinePaint.setStrokeWidth(3F);
	}

	/**
	 * m maps image coordinates to the view and cropRect is the crop frame in image coordinates.
	 * The frame stays where it is set (the image is moved under it), so the image area and the
	 * aspect flag, which only bound a frame being dragged, are not needed.
	 */
	public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean circle, boolean maintainAspectRatio) {
		// The matrix is copied, so later changes to the caller's matrix do not move the frame. The
		// RectF itself is kept as given.
		mMatrix = new Matrix(m);
		mCropRect = cropRect;
		mCircle = circle;
		mDrawRect = computeLayout();
	}

	public void setFocus(boolean f) {
		mIsFocused = f;
		// Redraws the host view so the dimming appears or disappears.
		mContext.invalidate();
	}

	/**
	 * The crop frame in image coordinates.
	 */
	public Rect getCropRect() {
		// Truncates each edge, so 10.7 becomes 10, while computeLayout rounds to the nearest
		// pixel.
		return new Rect((int) mCropRect.left, (int) mCropRect.top, (int) mCropRect.right, (int) mCropRect.bottom);
	}

	/**
	 * Draws the frame; CropImageView calls it from onDraw.
	 */
	void draw(Canvas canvas) {
		mPath.reset();
		if (mCircle) {
			float width = mDrawRect.width();
			float height = mDrawRect.height();
			// The radius is half the shorter side: a 300 by 200 frame gets a circle of radius 100
			// centred in it.
			mPath.addCircle(mDrawRect.left + width / 2, mDrawRect.top + height / 2,
					Math.min(width, height) / 2, Path.Direction.CW);
		} else {
			mPath.addRect(new RectF(mDrawRect), Path.Direction.CW);
		}
		if (mIsFocused) {
			// The view's area with the frame cut out: even-odd filling leaves the frame clear.
			Path dim = new Path(mPath);
			dim.setFillType(Path.FillType.EVEN_ODD);
			dim.addRect(0, 0, mContext.getWidth(), mContext.getHeight(), Path.Direction.CW);
			canvas.drawPath(dim, mDimPaint);
		}
		canvas.drawPath(mPath, mOutlinePaint);
	}

	private Rect computeLayout() {
		RectF r = new RectF(mCropRect);
		mMatrix.mapRect(r);
		return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
	}
}

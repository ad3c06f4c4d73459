/*
 * Mutable holder for the bitmap an ImageViewTouchBase displays; only code in this package can
 * replace it, through setBitmap.
 */
package com.quadalix.cn.pic;

import android.graphics.Bitmap;

/**
 * The bitmap an ImageViewTouchBase shows (null until one is set). Turning it is done by the
 * view's matrix, so the bitmap itself stays as decoded.
 */
public class RotateBitmap {

	private Bitmap mBitmap;

	public RotateBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}
}

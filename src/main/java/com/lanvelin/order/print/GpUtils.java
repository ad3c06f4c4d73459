/*
 * Provides static helpers that turn a picture into printer raster data. toGrayscale removes colour
 * over a white background, resizeImage scales to a given width and height, bitmapToBWPix
 * thresholds each pixel against a 4x4 dither matrix into a 0 or 1 byte, and addBitImage packs
 * those bytes eight to a byte. No state is shared; each step returns a new bitmap or array, except
 * addBitImage, which appends to the caller's list.
 */
package com.lanvelin.order.print;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.List;

/**
 * Bitmap helpers for ESC/POS raster printing: grey, scale, one byte per pixel black/white, and
 * packing eight pixels into one raster byte.
 */
public class GpUtils {

	/**
	 * 4x4 ordered-dither thresholds (0..255), so grey areas print as a dot pattern.
	 */
	private static final int[][] DITHER = {
			{8, 136, 40, 168},
			{200, 72, 232, 104},
			{56, 184, 24, 152},
			{248, 120, 216, 88}};

	/**
	 * 转为灰度图，透明部分按白纸处理
	 */
	public static Bitmap toGrayscale(Bitmap bmpOriginal) {
		int width = bmpOriginal.getWidth();
		int height = bmpOriginal.getHeight();
		Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmpGrayscale);
		// Painting white first makes transparent pixels come out white, so they print blank.
		c.drawColor(Color.WHITE);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		// Saturation 0 turns each colour into a grey of the same luminance, drawn over the white
		// base.
		cm.setSaturation(0);
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		c.drawBitmap(bmpOriginal, 0, 0, paint);
		return bmpGrayscale;
	}

	/**
	 * 缩放到指定宽高
	 */
	public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Width and height scale independently, so a different aspect ratio stretches the image;
		// 400x200 to 384x100 scales by 0.96 and 0.5.
		matrix.postScale((float) w / width, (float) h / height);
		// filter true smooths pixels while scaling.
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	/**
	 * One byte per pixel, row by row: 1 prints a black dot, 0 leaves the paper white.
	 */
	public static byte[] bitmapToBWPix(Bitmap mBitmap) {
		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();
		int[] pixels = new int[width * height];
		byte[] data = new byte[width * height];
		mBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int k = y * width + x;
				int color = pixels[k];
				// Integer luminance using weights 0.299, 0.587 and 0.114 scaled by 1000; pure red
				// (255, 0, 0) gives 76.
				int gray = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
				// y & 3 and x & 3 repeat the matrix every four pixels; a mid grey of 128 is below
				// 8 of the 16 thresholds, so half its dots print.
				data[k] = (byte) (gray < DITHER[y & 3][x & 3] ? 1 : 0);
			}
		}
		return data;
	}

	/**
	 * Packs the pixels of bitMapBWPix eight at a time, the first pixel in the high bit, and
	 * appends the bytes to list. The pixel count is a multiple of 8 when each row width is.
	 */
	public static void addBitImage(byte[] bitMapBWPix, List<Byte> list) {
		// k + 8 <= length drops a trailing remainder of fewer than eight pixels; with 20 pixels
		// only 16 are packed.
		for (int k = 0; k + 8 <= bitMapBWPix.length; k += 8) {
			int b = 0;
			for (int j = 0; j < 8; j++) {
				// Shifts left then ORs, so the group's first pixel lands in bit 7; pixels
				// 1,0,0,0,0,0,0,1 give 0x81.
				b = (b << 1) | (bitMapBWPix[k + j] & 1);
			}
			// The cast keeps the low eight bits, so 0x81 is stored as byte -127.
			list.add((byte) b);
		}
	}
}

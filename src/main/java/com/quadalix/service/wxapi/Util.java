/*
 * Compresses a Bitmap to lossless PNG bytes and, if asked, recycles the bitmap once it has been
 * encoded.
 */
package com.quadalix.service.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {
	
	public final static int THUMB_SIZE = 150;

	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The quality value of 100 has no effect for PNG, which is always lossless.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling comes after compress because encoding needs the pixels, so the caller must not
        // touch bmp again when needRecycle is true.
        if (needRecycle) {
        	bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
        return result;
    }
}

/*
 * Stateless helpers that each take their input as arguments and return a value. The two bitmap
 * methods build a Matrix and hand it, with the full source area, to Bitmap.createBitmap.
 */
package org.talbenor.logic;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * Picture helpers: dp to px, rotating and scaling bitmaps, and the file path of a media URI.
 */
public class PictureLogic {

	public int dip2px(Context context, float dpValue){
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest for positive values: 3dp at density 1.5
		// gives 4.5 + 0.5, so 5 px.
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * The file path behind a MediaStore content URI (as returned by insertImage), or null when
	 * the URI is empty or has no path.
	 */
	public String getPicturePath(Activity activity, String uri){
		if(TextUtils.isEmpty(uri)){
			return null;
		}
		String path = null;
		Cursor cursor = activity.getContentResolver().query(Uri.parse(uri),
				new String[]{ MediaStore.Images.Media.DATA }, null, null, null);
		if(cursor != null){
			// Only the DATA column is requested, so index 0 is that column; an empty result leaves
			// path null.
			if(cursor.moveToFirst()){
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
	
	/**
	 * A new bitmap turned by degrees (clockwise) around its centre.
	 */
	public Bitmap rotatePicture(Bitmap bitmap, float degrees){
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// The result is the bounding box of the turned image, so 90 degrees swaps width and
		// height; true turns on filtering.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
	
	/**
	 * A new bitmap scaled to width x height.
	 */
	public Bitmap zoomSampleBitmap(Bitmap bitmap, int width, int height){
		Matrix matrix = new Matrix();
		// Each axis gets its own factor, so 200x100 scaled to 100x100 uses 0.5 and 1.0 and the
		// aspect ratio changes.
		matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}

/*
 * Launches the camera, album and crop screens with startActivityForResult and turns their results
 * into paths of compressed copies. compress decodes a file at a power-of-two sample, turns it
 * upright from its EXIF orientation and hands it to write. write lowers JPEG quality and then size
 * until the bytes fit, and stores them as a new temp file. Every result method makes a small and a
 * big copy from the same source and returns null if either cannot be made.
 */
package com.quadalix.cn.pic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.quadalix.camera.CameraActivity;
import com.quadalix.cn.crop.CropImage;
import com.quadalix.picselect.PicSelectActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.FileLogic;

/**
 * Starts the picture sources (camera, album, crop) and turns their pictures into the small and
 * big JPEG copies that are uploaded. A copy is made by size: the small one at most 50 KB, the
 * big one at most 500 KB (lower quality first, then smaller sides), written under
 * FileLogic.PIC_TEMP_FILE.
 */
public class BitmapLogic {

	/** Pictures are decoded with no side over this before compressing. */
	private static final int MAX_SIDE = 1920;
	private static final int SMALL_KB = 50;
	private static final int BIG_KB = 500;

	/**
	 * 拍照: opens CameraActivity, which returns result 130004 with "paths" (small, big), "width"
	 * and "height"; isWatermaek stamps time, date, user and address onto the photo.
	 */
	public void takePhoto(Activity activity, int requestCode, boolean isWatermaek) {
		Intent intent = new Intent(activity, CameraActivity.class);
		intent.putExtra("isWatermaek", isWatermaek);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 相册多选 with PicSelectActivity's own request code.
	 */
	public void takePicMultiselect(Activity activity, int maxNum) {
		takePicMultiselect(activity, maxNum, PicSelectActivity.request_code);
	}

	/**
	 * 相册多选: up to maxNum pictures; the result (PicSelectActivity.result_code) carries their
	 * paths under PicSelectActivity.Key_SelectedPicUrls.
	 */
	public void takePicMultiselect(Activity activity, int maxNum, int requestCode) {
		Intent intent = new Intent(activity, PicSelectActivity.class);
		intent.putExtra(PicSelectActivity.Key_MaxNum, maxNum);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 相册: one picture from the album.
	 */
	public void takePicture(Activity activity, int requestCode) {
		// Reuses the multi-select screen with a limit of one, so the result is read by
		// getAlbumPath like any other selection.
		takePicMultiselect(activity, 1, requestCode);
	}

	/**
	 * The album pick of takePicture as its small and big copies, or null when nothing was picked.
	 */
	public String[] onResultAblumToPic(Activity activity, Intent data) {
		String path = getAlbumPath(data);
		if (path == null) {
			return null;
		}
		// Each copy decodes the file afresh, so the source is read twice.
		String small = compress(path, SMALL_KB);
		String big = compress(path, BIG_KB);
		if (small == null || big == null) {
			return null;
		}
		return new String[]{small, big};
	}

	/**
	 * Sends the album pick of takePicture on to cropping (see onResultTake).
	 */
	public void onResultAblum(Activity activity, Intent data, int type) {
		String path = getAlbumPath(data);
		if (path != null) {
			onResultTake(activity, type, path);
		}
	}

	/**
	 * Opens CropImage on the picture at path. type is its "image-type" (101 uploads the crop as the
	 * user's head picture) and the result code it finishes with; it is also the request code.
	 */
	public void onResultTake(Activity activity, int type, String path) {
		Intent intent = new Intent(activity, CropImage.class);
		intent.putExtra("image-path", path);
		intent.putExtra("image-type", type);
		activity.startActivityForResult(intent, type);
	}

	/**
	 * The cropped picture as its small and big copies (index 0 small, 1 big).
	 */
	public String[] startUpPhotoZoom(Bitmap bitmap) {
		// The given bitmap is only read and never recycled here; the caller still owns it.
		return new String[]{write(bitmap, SMALL_KB), write(bitmap, BIG_KB)};
	}

	/**
	 * Width and height of the picture at path as it is shown (turned by its EXIF orientation).
	 */
	public int[] onResultPicSize(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int degree = readDegree(path);
		// A 4000 by 3000 photo marked as turned 90 degrees reports {3000, 4000}.
		if (degree == 90 || degree == 270) {
			return new int[]{options.outHeight, options.outWidth};
		}
		return new int[]{options.outWidth, options.outHeight};
	}

	/**
	 * A local picture as {small path, big path, width, height}, or null when it cannot be read.
	 */
	public String[] onResultPicToFile(TeamApplication app, String path) {
		String small = compress(path, SMALL_KB);
		String big = compress(path, BIG_KB);
		if (small == null || big == null) {
			return null;
		}
		int[] size = onResultPicSize(path);
		// Width and height go back as text so that all four values fit the String array.
		return new String[]{small, big, size[0] + "", size[1] + ""};
	}

	/**
	 * A copy of the picture in file of at most size KB; its path, or null when it cannot be read.
	 */
	public String onBitToLuban(TeamApplication app, int size, File file) {
		return compress(file.getPath(), size);
	}

	private String getAlbumPath(Intent data) {
		if (data == null) {
			return null;
		}
		ArrayList<String> paths = data.getStringArrayListExtra(PicSelectActivity.Key_SelectedPicUrls);
		if (paths == null || paths.isEmpty()) {
			return null;
		}
		// Only the first selected path is used.
		return paths.get(0);
	}

	private String compress(String path, int maxKb) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A file that is not a decodable image leaves non-positive bounds, so it is rejected
		// before any pixels load.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Doubles the sample until the longer side fits within 1920. A 4000-wide picture goes
		// 4000, then 2000, then 1000 at sample 4.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int degree = readDegree(path);
		if (degree != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			// createBitmap may hand back its input unchanged, so the source is recycled only when
			// a new bitmap was made.
			if (rotated != bitmap) {
				bitmap.recycle();
			}
			bitmap = rotated;
		}
		String result = write(bitmap, maxKb);
		// write never recycles its input, so the decoded bitmap is freed here once the bytes are
		// on disk.
		bitmap.recycle();
		return result;
	}

	/**
	 * Writes bitmap as a JPEG of at most maxKb: quality goes down from 90 to 30 in steps of 10,
	 * then the sides shrink by a quarter at a time (not below 100 px).
	 */
	private String write(Bitmap bitmap, int maxKb) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap current = bitmap;
		int quality = 90;
		while (true) {
			// The stream is reused for each try, so it always ends up holding the last attempt.
			out.reset();
			current.compress(Bitmap.CompressFormat.JPEG, quality, out);
			if (out.size() <= maxKb * 1024) {
				break;
			}
			// Seven tries run at quality 90, 80 and so on down to 30. After that, quality stays at
			// 30 and only the size drops.
			if (quality > 30) {
				quality -= 10;
				continue;
			}
			int width = current.getWidth() * 3 / 4;
			int height = current.getHeight() * 3 / 4;
			// If another shrink would put a side under 100 px, the last bytes are written even
			// though they exceed maxKb.
			if (width < 100 || height < 100) {
				break;
			}
			Bitmap scaled = Bitmap.createScaledBitmap(current, width, height, true);
			// Only intermediate copies are recycled, so the caller's bitmap stays valid.
			if (current != bitmap) {
				current.recycle();
			}
			current = scaled;
		}
		if (current != bitmap) {
			current.recycle();
		}
		File folder = new File(FileLogic.PIC_TEMP_FILE);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		FileOutputStream output = null;
		try {
			// createTempFile adds a unique part to the name, so copies never overwrite each other.
			// A failed mkdirs shows up here as an IOException and a null result.
			File file = File.createTempFile("pic_" + maxKb + "_", ".jpg", folder);
			output = new FileOutputStream(file);
			out.writeTo(output);
			output.flush();
			return file.getPath();
		} catch (IOException e) {
			return null;
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					// the bytes are already written
				}
			}
		}
	}

	private int readDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Mirrored and transposed orientations fall to the default and are treated as upright.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			// An unreadable EXIF block counts as no rotation.
			return 0;
		}
	}
}

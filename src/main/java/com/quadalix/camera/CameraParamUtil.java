/*
 * Stateless helpers behind a lazily made singleton: a size chooser that weighs shape first and
 * size second, two support checks that treat a null list as unsupported, and the rotation
 * calculation for showing a camera's image on the current display.
 */
package com.quadalix.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import java.util.List;

/**
 * Camera parameter choices for CameraInterface: preview/picture size, focus mode, picture format
 * and display orientation.
 */
public class CameraParamUtil {

	private static CameraParamUtil mParamUtil;
	
	private CameraParamUtil() {
	}
	
	public static synchronized CameraParamUtil getInstance() {
		if (mParamUtil == null) {
			mParamUtil = new CameraParamUtil();
		}
		return mParamUtil;
	}
	
	/**
	 * The size whose aspect ratio comes closest to the view's (width x height seen through the
	 * display angle, since camera sizes are landscape); of equal ratios the one nearest the view
	 * size. Null for an empty list.
	 */
	public Camera.Size getOptimalCameraSize(List<Camera.Size> sizes, int width, int height, int angle) {
		if (sizes == null || sizes.isEmpty()) {
			return null;
		}
		int targetLong = width;
		int targetShort = height;
		// At 90 or 270 degrees the view's height becomes the long side, e.g. a 1080x1920 view at
		// 90 gives targetLong 1920, targetShort 1080 and ratio 1.778.
		if (angle == 90 || angle == 270) {
			targetLong = height;
			targetShort = width;
		}
		double targetRatio = (double) targetLong / targetShort;
		Camera.Size optimal = null;
		double minRatioDiff = Double.MAX_VALUE;
		double minSizeDiff = Double.MAX_VALUE;
		for (Camera.Size size : sizes) {
			double ratioDiff = Math.abs((double) size.width / size.height - targetRatio);
			double sizeDiff = Math.abs(size.width - targetLong) + Math.abs(size.height - targetShort);
			// A size replaces the best if its ratio is closer by more than 0.01, or within 0.01
			// and nearer in size: for a 1920x1080 target, 1280x720 (ratio diff 0, size diff 1000)
			// loses to 1920x1080 (0 and 0), and 1600x1200 (ratio diff 0.444) loses to both.
			if (ratioDiff < minRatioDiff - 0.01
					|| (Math.abs(ratioDiff - minRatioDiff) <= 0.01 && sizeDiff < minSizeDiff)) {
				optimal = size;
				minRatioDiff = ratioDiff;
				minSizeDiff = sizeDiff;
			}
		}
		return optimal;
	}
	
	public boolean isSupportedFocusMode(List<String> focusList, String focusMode) {
		return focusList != null && focusList.contains(focusMode);
	}
	
	public boolean isSupportedPictureFormats(List<Integer> supportedPictureFormats, int jpeg) {
		return supportedPictureFormats != null && supportedPictureFormats.contains(jpeg);
	}
	
	/**
	 * The clockwise rotation (0, 90, 180, 270) that shows the camera's image upright on the
	 * current display.
	 */
	public int getCameraDisplayOrientation(Context context, int cameraId) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int rotation = wm.getDefaultDisplay().getRotation();
		int degrees = 0;
		switch (rotation) {
			case Surface.ROTATION_0:
				degrees = 0;
				break;
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
		}
		int result;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// Front cameras mirror, so the sum is reversed: orientation 270 at rotation 0 gives
			// 270, then (360 - 270) % 360 = 90.
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360;
		} else {
			// Adding 360 keeps the result non-negative, e.g. orientation 90 at rotation 180 gives
			// (90 - 180 + 360) % 360 = 270.
			result = (info.orientation - degrees + 360) % 360;
		}
		return result;
	}
}

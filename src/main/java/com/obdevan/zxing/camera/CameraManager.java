/*
 * A process-wide singleton: init builds it once from the screen size, and get returns it, or null
 * before init. The call order is openDriver, startPreview, then any number of requestPreviewFrame
 * and requestAutoFocus calls, then stopPreview and closeDriver; requests made while not previewing
 * are dropped. Both callbacks are one-shot: each request stores a handler, the first frame or
 * focus result is sent to it, then the handler is cleared, so every request yields at most one
 * message. The two framing rects are computed lazily and cached.
 */
package com.obdevan.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The camera driver of the scan screen (portrait only). It opens the back camera on a surface,
 * picks the preview size nearest the screen's shape, hands single preview frames and auto-focus
 * results to handlers, and knows the square scan frame both on screen and in the (rotated)
 * preview frame.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

	private static final int MIN_FRAME_WIDTH = 240;
	private static final int MAX_FRAME_WIDTH = 1080;
	/** Auto focus is asked for again this long after it completes, in ms. */
	private static final long AUTOFOCUS_INTERVAL_MS = 1500L;

	private static CameraManager cameraManager;

	/** Screen size in portrait: x is the width. */
	private final Point screenResolution;
	/** Chosen preview size as the camera gives it, in landscape: x is the long side. */
	private Point cameraResolution;
	private Camera camera;
	private Rect framingRect;
	private Rect framingRectInPreview;
	private boolean previewing;
	private final PreviewCallback previewCallback = new PreviewCallback();
	private final AutoFocusCallback autoFocusCallback = new AutoFocusCallback();

	public static void init(Context context) {
		// Later calls are ignored, so the screen size is fixed by the first context given.
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Short side as x and long side as y whatever the current rotation, e.g. a 1920x1080
		// landscape display gives (1080, 1920).
		screenResolution = new Point(Math.min(dm.widthPixels, dm.heightPixels),
				Math.max(dm.widthPixels, dm.heightPixels));
	}

	/**
	 * Opens the camera on the surface and sets it up; a camera already open is kept.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open() returns the first back-facing camera, or null when the device has
			// none.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("No back camera");
			}
			camera.setPreviewDisplay(holder);
			Camera.Parameters parameters = camera.getParameters();
			cameraResolution = findBestPreviewSize(parameters);
			// Cleared so the preview-space rect is rebuilt for the newly chosen size.
			framingRectInPreview = null;
			parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}
			camera.setParameters(parameters);
			// The preview is shown upright in portrait; DecodeHandler turns the frames the same way.
			camera.setDisplayOrientation(90);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			previewing = false;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			// Clearing both handlers makes a frame or focus result that still arrives after
			// stopping send nothing.
			previewCallback.setHandler(null, 0);
			autoFocusCallback.setHandler(null, 0);
			previewing = false;
		}
	}

	/**
	 * The next preview frame goes to handler as message what, with the frame's width and height
	 * in arg1 and arg2 and its bytes in obj.
	 */
	public void requestPreviewFrame(Handler handler, int what) {
		if (camera != null && previewing) {
			// A new request replaces any handler still waiting, so only the latest caller gets the
			// frame.
			previewCallback.setHandler(handler, what);
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/**
	 * Focuses once; AUTOFOCUS_INTERVAL_MS after it ends, handler gets message what (obj is the
	 * Boolean success).
	 */
	public void requestAutoFocus(Handler handler, int what) {
		if (camera != null && previewing) {
			autoFocusCallback.setHandler(handler, what);
			try {
				camera.autoFocus(autoFocusCallback);
			} catch (RuntimeException e) {
				// fixed-focus cameras refuse auto focus; scanning goes on without it
			}
		}
	}

	/**
	 * The scan frame on screen: a square of five eighths of the screen width, centred.
	 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			// E.g. a 1080x1920 screen: width 1080*5/8 = 675, leftOffset (1080-675)/2 = 202,
			// topOffset (1920-675)/2 = 622, giving the rect (202, 622, 877, 1297).
			int width = screenResolution.x * 5 / 8;
			// Clamped to 240..1080, so a 320-wide screen gets 240 rather than 200.
			width = Math.max(MIN_FRAME_WIDTH, Math.min(MAX_FRAME_WIDTH, width));
			int leftOffset = (screenResolution.x - width) / 2;
			int topOffset = (screenResolution.y - width) / 2;
			framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + width);
		}
		return framingRect;
	}

	/**
	 * The scan frame in the coordinates of a preview frame turned to portrait, or null before the
	 * camera has been opened.
	 */
	public Rect getFramingRectInPreview() {
		if (framingRectInPreview == null && cameraResolution != null) {
			Rect rect = new Rect(getFramingRect());
			// Turned to portrait, the preview's height runs across the screen.
			rect.left = rect.left * cameraResolution.y / screenResolution.x;
			rect.right = rect.right * cameraResolution.y / screenResolution.x;
			rect.top = rect.top * cameraResolution.x / screenResolution.y;
			rect.bottom = rect.bottom * cameraResolution.x / screenResolution.y;
			framingRectInPreview = rect;
		}
		return framingRectInPreview;
	}

	/**
	 * The scan frame's part of a portrait preview frame of width x height.
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		// Requires openDriver to have run, since the rect is null until a preview size is chosen;
		// the rect must also fit the given frame or the source's constructor throws.
		Rect rect = getFramingRectInPreview();
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
				rect.width(), rect.height());
	}

	/**
	 * The supported preview size whose shape is nearest the screen's, the larger one on a tie,
	 * none larger than the screen unless nothing else is supported.
	 */
	private Point findBestPreviewSize(Camera.Parameters parameters) {
		// Long side over short side, e.g. 1920/1080 ≈ 1.778; each size is measured the same way
		// whatever its orientation.
		float screenRatio = (float) screenResolution.y / screenResolution.x;
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		Camera.Size best = null;
		float bestDiff = Float.MAX_VALUE;
		if (sizes != null) {
			for (Camera.Size size : sizes) {
				int longSide = Math.max(size.width, size.height);
				int shortSide = Math.min(size.width, size.height);
				if (longSide > screenResolution.y || shortSide > screenResolution.x) {
					continue;
				}
				float diff = Math.abs((float) longSide / shortSide - screenRatio);
				// A size wins if its ratio is closer by more than 0.01, or within 0.01 and larger
				// in area: against 1.778, 960x540 and 1280x720 (both diff 0) end on 1280x720,
				// while 800x480 (diff about 0.111) never beats them.
				if (best == null || diff < bestDiff - 0.01f
						|| (diff < bestDiff + 0.01f && size.width * size.height > best.width * best.height)) {
					best = size;
					bestDiff = diff;
				}
			}
		}
		if (best == null) {
			// When every size is too large, or none are listed, the camera's current preview size
			// is kept.
			Camera.Size size = parameters.getPreviewSize();
			return new Point(size.width, size.height);
		}
		return new Point(best.width, best.height);
	}

	private final class PreviewCallback implements Camera.PreviewCallback {

		private Handler handler;
		private int what;

		void setHandler(Handler handler, int what) {
			this.handler = handler;
			this.what = what;
		}

		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			if (handler != null) {
				// arg1 and arg2 carry the chosen landscape preview size, cameraResolution, not
				// values read from the frame.
				Message message = handler.obtainMessage(what, cameraResolution.x, cameraResolution.y, data);
				message.sendToTarget();
				handler = null;
			}
		}
	}

	private final class AutoFocusCallback implements Camera.AutoFocusCallback {

		private Handler handler;
		private int what;

		void setHandler(Handler handler, int what) {
			this.handler = handler;
			this.what = what;
		}

		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			if (handler != null) {
				Message message = handler.obtainMessage(what, success);
				// The delay spaces CaptureHandler's focus loop: its next requestAutoFocus comes
				// about 1.5 s after each completed focus.
				handler.sendMessageDelayed(message, AUTOFOCUS_INTERVAL_MS);
				handler = null;
			}
		}
	}
}

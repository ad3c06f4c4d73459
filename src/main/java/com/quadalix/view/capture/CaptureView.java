/*
 * Draws the viewfinder overlay for the barcode scanner on top of the camera preview, using the
 * framing rectangle from CameraManager. Each onDraw paints the mask, corners and scan line. It
 * then takes the points collected since the last frame under a lock and draws them, keeping that
 * batch to draw faded in the next frame. Finally it schedules a redraw of just the frame area 20
 * ms later, so the overlay keeps animating. The two point lists are the state shared with the
 * decode thread, which reaches them through addPossibleResultPoint.
 */
package com.quadalix.view.capture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.obdevan.zxing.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The viewfinder over the scan preview: it dims everything outside the scan frame, marks the
 * frame's corners, sweeps a line down the frame and shows the points the decoder has found as
 * small dots.
 */
public final class CaptureView extends View {

	private static final long ANIMATION_DELAY = 20L;
	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = 0xff129cff;
	private static final int POINT_COLOR = 0xc0ffbd21;
	private static final int MAX_RESULT_POINTS = 20;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int cornerLength;
	private final int cornerWidth;
	private final int lineSpeed;
	/**
	 * -1 means the line has not started yet; the first draw moves it to the frame top.
	 */
	private int lineTop = -1;
	/**
	 * Points found since the last draw. The list is replaced on each draw rather than cleared, so
	 * the decoder never adds to a list that is being drawn.
	 */
	private List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>(5);
	/**
	 * The batch drawn in the previous frame, or null when that frame had no new points.
	 */
	private List<ResultPoint> lastPossibleResultPoints;

	public CaptureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Corner bars are 20 dp long and 4 dp thick. At density 2 that is 40 px by 8 px, and the
		// line moves 6 px per frame.
		cornerLength = (int) (20 * density);
		cornerWidth = (int) (4 * density);
		// At least 1 px, so the line still moves at low densities.
		lineSpeed = Math.max(1, (int) (3 * density));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		CameraManager manager = CameraManager.get();
		// With no manager, nothing is drawn and no redraw is scheduled, so the animation starts
		// only after a later invalidate, such as drawViewfinder.
		if (manager == null) {
			return;
		}
		// Everything drawn below is laid out around this rect, which is used without a null check.
		Rect frame = manager.getFramingRect();
		int width = getWidth();
		int height = getHeight();

		paint.setColor(MASK_COLOR);
		// Four bands surround the frame: full-width bands above and below, and the two side pieces
		// between frame.top and frame.bottom, so the frame itself stays clear.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setColor(FRAME_COLOR);
		// Each corner is two overlapping bars, one horizontal and one vertical, each cornerLength
		// long and cornerWidth thick.
		canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
		canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
		canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

		// The scan line runs from the top of the frame to its bottom, then starts over.
		if (lineTop < frame.top || lineTop >= frame.bottom - cornerWidth) {
			// Any lineTop outside the frame resets to the top, which also covers a frame that
			// moved since the last draw.
			lineTop = frame.top;
		} else {
			lineTop += lineSpeed;
		}
		// The line is inset by cornerWidth on each side and is about half a corner thick; with
		// cornerWidth 8 it is 5 px tall.
		canvas.drawRect(frame.left + cornerWidth, lineTop, frame.right - cornerWidth, lineTop + cornerWidth / 2 + 1, paint);

		// Found points are in the frame's preview coordinates; they are scaled onto the frame.
		Rect previewFrame = manager.getFramingRectInPreview();
		if (previewFrame != null) {
			// For example, a 600 px frame over a 300 px preview crop gives scale 2, so a point at
			// x 50 draws at frame.left + 100.
			float scaleX = frame.width() / (float) previewFrame.width();
			float scaleY = frame.height() / (float) previewFrame.height();
			List<ResultPoint> currentPossible;
			List<ResultPoint> currentLast;
			// The swap holds the same lock as addPossibleResultPoint. Drawing afterwards uses the
			// local references, outside the lock.
			synchronized (this) {
				currentPossible = possibleResultPoints;
				currentLast = lastPossibleResultPoints;
				// With no new points, the previous batch is still drawn faded this frame but is
				// forgotten for the next, so stale dots disappear after one quiet frame.
				if (currentPossible.isEmpty()) {
					lastPossibleResultPoints = null;
					currentPossible = new ArrayList<ResultPoint>(0);
				} else {
					// A new list goes to the decoder, and the list drawn now becomes the next
					// frame's faded batch.
					possibleResultPoints = new ArrayList<ResultPoint>(5);
					lastPossibleResultPoints = currentPossible;
				}
			}
			// setColor sets all four channels, which also undoes the alpha lowered for faded
			// points in the previous frame.
			paint.setColor(POINT_COLOR);
			for (ResultPoint point : currentPossible) {
				canvas.drawCircle(frame.left + point.getX() * scaleX, frame.top + point.getY() * scaleY,
						cornerWidth * 1.5f, paint);
			}
			if (currentLast != null) {
				// The previous round's points are drawn smaller and fainter.
				paint.setAlpha(0x50);
				for (ResultPoint point : currentLast) {
					canvas.drawCircle(frame.left + point.getX() * scaleX, frame.top + point.getY() * scaleY,
							cornerWidth * 0.75f, paint);
				}
			}
		}

		// Only the frame area is redrawn on this timer; the mask outside it is repainted only when
		// the whole view is invalidated.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	public void drawViewfinder() {
		// Invalidating restarts the drawing loop, for example after earlier draws returned early
		// without a manager.
		invalidate();
	}

	/**
	 * Called from the decode thread.
	 */
	public void addPossibleResultPoint(ResultPoint point) {
		synchronized (this) {
			possibleResultPoints.add(point);
			int size = possibleResultPoints.size();
			if (size > MAX_RESULT_POINTS) {
				// Past 20 points the oldest are dropped, leaving half. At 21 points, subList(0,
				// 11) is cleared and the 10 newest remain.
				possibleResultPoints.subList(0, size - MAX_RESULT_POINTS / 2).clear();
			}
		}
	}
}

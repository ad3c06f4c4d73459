/*
 * A freehand drawing surface where touches build a smoothed Path that is shown live and, on finger
 * up, stamped into an offscreen ARGB bitmap. That bitmap must exist, created by
 * onSetCanvasWidthHeight or onDeletedPaint, before the first ACTION_UP, because touch_up draws
 * into mCanvas. onSaveBitmap flattens the strokes onto white, scales the result with mPictureLogic
 * and writes a PNG. Both onSaveBitmap and onDismissPaint release the bitmap, so drawing afterwards
 * needs a new one.
 */
package com.quadalix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.talbenor.logic.PictureLogic;

public class PaintView extends View {

	private Paint mPaint, mBitmapPaint;
	private float mX, mY;
	private Canvas mCanvas;
	private Bitmap mCanvasBit;
	private int width, height;
	private boolean isTouch;
	private PictureLogic mPictureLogic;
	private Path mPath;
	private final float TOUCH_TOLERANCE = 4;

	public PaintView(Context context) {
		super(context);
		init();
	}

	public PaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PaintView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// These are 0 during construction because no layout has happened yet; the real size
		// arrives through onSetCanvasWidthHeight.
		width = getWidth();
		height = getHeight();
		mPictureLogic = new PictureLogic();
		mPath = new Path();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.BEVEL);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mBitmapPaint = new Paint(Paint.DITHER_FLAG);
		mPaint.setStrokeWidth(mPictureLogic.dip2px(getContext(), 3));
		mPaint.setColor(0xff000000);
		
	}

	private void onInitCanvas() {
		mCanvasBit = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas();
		mCanvas.setBitmap(mCanvasBit);
		mCanvas.drawColor(Color.TRANSPARENT);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touch_start(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			touch_move(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			touch_up();
			invalidate();
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each frame paints the background, then the committed strokes, then the stroke still in
		// progress.
		canvas.drawColor(0xfff6f5f1);
		if(mCanvasBit != null){
			canvas.drawBitmap(mCanvasBit, 0, 0, mBitmapPaint);
		}
		canvas.drawPath(mPath, mPaint);
	}

	private void touch_start(float x, float y) {
		// isTouch records that something has been drawn since the last clear or dismiss.
		isTouch = true;
		mPath.reset();
		mPath.moveTo(x, y);
		mX = x;
		mY = y;
	}

	private void touch_move(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);

		// Moves under 4 px on both axes are ignored. For example, a jitter of (3, 2) adds nothing,
		// so the last point stays put.
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			// A quadratic curve uses the previous point as its control and the midpoint as its
			// end, which smooths the stroke.
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
		}
	}

	private void touch_up() {
		mPath.lineTo(mX, mY);
		// Commits the finished stroke into the bitmap and empties the live path, so it is not
		// drawn twice.
		mCanvas.drawPath(mPath, mPaint);
		mPath.reset();
	}
	
	public boolean onSaveBitmap(String localUrls, int uiwidth, int uiheight) {
		Bitmap newBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas newCanvas = new Canvas(newBitmap);
		// A white fill is drawn first so that transparent areas of the stroke bitmap save as
		// white.
		newCanvas.drawColor(0xffffffff);
		newCanvas.drawBitmap(mCanvasBit, 0, 0, null);
		// The stroke bitmap is released here, so further strokes require onDeletedPaint or
		// onSetCanvasWidthHeight first.
		mCanvasBit.recycle();
		mCanvasBit = null;
		Bitmap paintBitmap = mPictureLogic.zoomSampleBitmap(newBitmap,
				uiwidth, uiheight);
		File newFile = new File(localUrls);
		try {
			FileOutputStream bos = new FileOutputStream(newFile);
			paintBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			bos.flush();
			bos.close();
			// Returns true only after the PNG is written and closed; any file error falls through
			// to return false.
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			paintBitmap.recycle();
		}
		return false;
	}

	/**
	 * Clears the drawing by replacing the bitmap with a new transparent one of the same size.
	 */
	public void onDeletedPaint() {
		isTouch = false;
		if(mCanvasBit != null){
			mCanvasBit.recycle();
			mCanvasBit = null;
		}
		mCanvas = null;
		onInitCanvas();
		invalidate();
	}

	public void onDismissPaint() {
		isTouch = false;
		if(mCanvasBit != null){
			mCanvasBit.recycle();
			mCanvasBit = null;
		}
		mCanvas = null;
	}

	/**
	 * Sets the bitmap size and creates the stroke bitmap; this must run before drawing can be
	 * committed.
	 */
	public void onSetCanvasWidthHeight(int paramInt1, int paramInt2) {
		width = paramInt1;
		height = paramInt2;
		onInitCanvas();
		invalidate();
	}

	public boolean isTouch() {
		return isTouch;
	}
}

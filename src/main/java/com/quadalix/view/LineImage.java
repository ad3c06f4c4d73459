/*
 * Paints a one-pixel divider on top of whatever the ImageView shows, using a Paint set up once in
 * init.
 */
package com.quadalix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Thin divider of a list row: a one-pixel grey line along the bottom edge of the view, across
 * its whole width (the layout's margins give the indent).
 */
public class LineImage extends ImageView {

	private final Paint paint = new Paint();

	public LineImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setColor(0xffdddddd);
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		// The max keeps the rect inside a zero-height view. For a 48 px tall view the rect covers
		// y 47 to 48, the last pixel row.
		canvas.drawRect(0, Math.max(0, height - 1), getWidth(), height, paint);
	}
}

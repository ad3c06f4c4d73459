/*
 * Draws a dashed line over an ImageView's normal content, taking the direction and length from the
 * extent set by setLineSize. onDraw rebuilds one reused Path each time and strokes it with a
 * dashed Paint that init configures once.
 */
package com.quadalix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Dotted divider, the dotted sibling of LineView. setLineSize gives the line's extent: a size
 * wider than tall draws a horizontal line through the middle of the view, otherwise a vertical
 * one, e.g. (itemWidth, 1) under a grid cell and (1, itemWidth) at its right.
 */
public class DotLineImg extends ImageView {

	private int color = 0xffdddddd;
	private int width;
	private int height = 1;
	private final Paint paint = new Paint();
	private final Path path = new Path();

	public DotLineImg(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Until setLineSize is called the line is horizontal and as wide as the screen.
		width = context.getResources().getDisplayMetrics().widthPixels;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2.0f);
		// The dashes are 5 px on and 5 px off from phase 0, stroked 2 px wide; the colour is
		// applied at draw time.
		paint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(color);
		// Reset on every draw, so the reused Path does not pile up earlier segments.
		path.reset();
		// A square extent such as (1, 1) counts as horizontal.
		if (width >= height) {
			// Centred on the view's own height, while the length comes from the stored width. For
			// example, (120, 1) on a 10 px tall view runs from (0, 5) to (120, 5).
			float y = getHeight() / 2f;
			path.moveTo(0, y);
			path.lineTo(width, y);
		} else {
			float x = getWidth() / 2f;
			path.moveTo(x, 0);
			path.lineTo(x, height);
		}
		canvas.drawPath(path, paint);
	}

	public void setLineSize(int width, int height) {
		this.width = width;
		this.height = height;
		// Only redraws; the view's measured size does not change, so a line longer than the view
		// is cut off at its edge.
		invalidate();
	}
}

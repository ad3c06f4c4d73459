/*
 * An ImageView that draws a dashed straight line from its top-left corner to the point (width,
 * height). By default the line spans the screen width and is 1 px high. When the view is inflated
 * from XML, the colour comes from index 0 of the line_view styleable; otherwise it comes from
 * setColor or setColorRid. setLineSize moves the end point and redraws.
 */
package com.quadalix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quadalix.service.R;

public class LineView extends ImageView{
	
	private int color = 0xffdddddd;
	private int width;
	private int height = 1;
	
	public LineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		color = context.obtainStyledAttributes(attrs, R.styleable.line_view).getColor(0, color);
		width = context.getResources().getDisplayMetrics().widthPixels;
		height = 1;
	}

	public LineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		color = context.obtainStyledAttributes(attrs, R.styleable.line_view).getColor(0, color);
		width = context.getResources().getDisplayMetrics().widthPixels;
		height = 1;
	}

	public LineView(Context context) {
		super(context);
		width = context.getResources().getDisplayMetrics().widthPixels;
		height = 1;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(color);	
		paint.setStrokeWidth(2.0f);
		Path path = new Path();
		path.lineTo(width, height);
		// The dash pattern is 5 px on and 5 px off, with a phase offset of 1.
		PathEffect effects = new DashPathEffect(new float[]{5,5,5,5},1);
		paint.setPathEffect(effects);
		canvas.drawPath(path, paint);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec); 
	}

	public void setLineSize(int width, int height){
		this.width = width;
		this.height = height;
		this.invalidate();
	}
	
	/**
	 * This does not invalidate the view, so the new colour appears only on the next draw.
	 */
	public void setColor(int color){
		this.color = color;
	}
	
	public void setColorRid(int rid){
		this.color = getResources().getColor(rid);
	}
}

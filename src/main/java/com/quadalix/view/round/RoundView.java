/*
 * Draws a ring chart. It paints a light grey full disc, then one pie slice per item starting at
 * the top and running clockwise, then clears the centre to leave a 20-pixel band. onSetRound turns
 * each item's size into a sweep angle and requests a redraw, and onDraw reads those angles back,
 * so items only show correct slices after passing through onSetRound.
 */
package com.quadalix.view.round;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RoundView extends View {

	private RoundItem[] mItems ;
	private Paint mPaint ;
	/**
	 * Canvas angles start at three o'clock, so -90 puts the first slice at twelve o'clock.
	 */
	private float startAngle = -90 ;

	public RoundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}



	public RoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}



	public RoundView(Context context) {
		super(context);
		init();
	}

	private void init(){
		mItems = new RoundItem[0] ;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);// 设置画笔的锯齿效果
		mPaint.setDither(true);// 设置抖动
		mPaint.setStrokeWidth(5);// 画笔宽度
		mPaint.setStrokeJoin(Paint.Join.BEVEL);
		mPaint.setStrokeCap(Paint.Cap.ROUND); // 圆形画笔
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() ;
		int height = getHeight() ;
		// Only the width is used, so the ring is sized by the view's width; integer division makes
		// width 101 give radius 50.
		float rad = width/2 ;
		float left = rad - rad ;
		float right = left +rad*2 ;
		RectF clip = new RectF(left,left,right,right) ;
		int saveFlags = Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
		| Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG ;
		// The offscreen layer lets the CLEAR circle below erase only the ring's own pixels, not
		// whatever lies beneath the view.
		int i = canvas.saveLayer(0,0,width,height, null, saveFlags);
		mPaint.setColor(0xffeeeeee);
		canvas.drawCircle(rad, rad, rad, mPaint);
		float angle = startAngle ;
		for(int j = 0 ,len = mItems.length;j < len;j++){
			mPaint.setColor(mItems[j].getColor());
			canvas.drawArc(clip, angle, mItems[j].getAngle(), true, mPaint);
			angle += mItems[j].getAngle() ;
		}
		// CLEAR wipes the inner disc of radius rad-20, and the xfermode is reset afterwards so the
		// next frame's grey disc paints normally.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawCircle(rad, rad, rad-20, mPaint);
		mPaint.setXfermode(null);
		canvas.restoreToCount(i);
	}

	public void onSetRound(RoundItem[] mItems){
		this.mItems = mItems ;
		int total = 0 ;
		for(int i = 0 ,len = mItems.length ;i < len;i++){
			total += mItems[i].getSize() ;
		}
		float angle_total = 0 ;
		for(int i = 0 ,len = mItems.length ;i < len;i++){
			// The last item takes whatever is left of 360, so float rounding in the shares can't
			// leave a gap; sizes 1,1,1 give 120 and 120, then 360-240=120.
			if(i == len - 1){
				mItems[i].setAngle(360-angle_total);
			}else{
				float item_angle = 360.0F * mItems[i].getSize() / total ;
				mItems[i].setAngle(item_angle);
				angle_total += item_angle ;
			}
		}
		postInvalidate();

	}

}

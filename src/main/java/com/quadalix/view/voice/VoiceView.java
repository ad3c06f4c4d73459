/*
 * A play button for a voice clip with three looks: a spinning loading image, a play icon, or a
 * pause icon with a blue progress ring over it. The view's size is fixed to the play icon's width
 * in both directions. computeScroll, which the framework calls while drawing, either advances the
 * spin by 5 degrees or, while playing, reads the player's position, writes it as mm:ss into the
 * attached TextView and turns it into the ring's sweep. Both paths invalidate again, so the
 * animation keeps going frame after frame. setMediaPlayer must be called first for progress to
 * show, and onRecycle releases the three bitmaps.
 */
package com.quadalix.view.voice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.quadalix.service.R;

import org.talbenor.logic.DateLogic;

public class VoiceView extends View {

	private float startAngle = -90 ;
	/**
	 * Ring thickness: the cleared centre has radius mrad-rad, leaving a 2-pixel band.
	 */
	private float rad = 2 ;
	private float sweep = 0 ;
	/**
	 * Grows by 5 each loading frame and is never reset; rotation by any multiple of 360 looks the
	 * same.
	 */
	private int degrees ;
	private int width ;
	private int height ;
	private boolean isLoading ;
	private boolean isPlay ;
	private long voice_time ;
	private MediaPlayer mPlayer ;
	private TextView voice_time_text ;
	private Paint mPaint ;
	private Bitmap play_bg ;
	private Bitmap load_bg ;
	private Bitmap pause_bg ;
	private DateLogic mDateLogic ;

	public VoiceView(Context context) {
		super(context);
		init();
	}

	public VoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VoiceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init(){
		mPaint = new Paint();
		mPaint.setAntiAlias(true);// 设置画笔的锯齿效果
		mPaint.setDither(true);// 设置抖动
		mPaint.setStrokeWidth(2);// 画笔宽度
		mPaint.setStrokeJoin(Paint.Join.BEVEL);
		mPaint.setStrokeCap(Paint.Cap.ROUND); // 圆形画笔
		play_bg = BitmapFactory.decodeResource(getResources(), R.drawable.paly_icon);
		pause_bg = BitmapFactory.decodeResource(getResources(), R.drawable.pause_icon);
		load_bg = BitmapFactory.decodeResource(getResources(), R.drawable.loading_bg);
		width = play_bg.getWidth() ;
		// Height is also taken from the icon's width, so the view is square.
		height = play_bg.getWidth() ;
		mDateLogic = DateLogic.getInstance() ;
	}

	protected void  onSpeed(){
		if(null != mPlayer && null != voice_time_text){
			long time = mPlayer.getCurrentPosition() ;
			voice_time_text.setText(mDateLogic.getDate(time, "mm:ss"));
			// Clamped to at least 1 so the division can't be by zero; progress past the clip
			// length is capped at a full 360. For example, 3000 ms into a 12000 ms clip gives
			// 360*3000/12000 = 90 degrees.
			voice_time = voice_time <= 0?1:voice_time ;
			float angle = 360.0F * time / voice_time ;
			sweep = angle>360?360:angle ;
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if(isLoading){
			// Invalidating triggers another draw and so another computeScroll, which keeps the
			// spinner turning while loading.
			degrees += 5 ;
			invalidate();
		}else{
			if(isPlay){
				onSpeed();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(isLoading){
			// The rotation about the centre is done inside a saved layer, and restoreToCount
			// undoes it before anything else is drawn.
			int sc = canvas.saveLayer(0,0,width,height, null, Canvas.ALL_SAVE_FLAG);
			canvas.rotate(degrees,width/2, height/2);
			canvas.drawBitmap(load_bg, 0, 0, new Paint());
			canvas.restoreToCount(sc);
		}else{
			if(isPlay){//已播放
				canvas.drawBitmap(pause_bg, 0, 0, new Paint());
				float mrad = width/2 ;
				float left = left = mrad - mrad  ;
				float right = left + mrad * 2 ;
				RectF clip = new RectF(left,left,right,right) ;
				// The layer makes CLEAR erase only the ring's inner disc, so the pause icon drawn
				// beneath still shows through the centre.
				int sc = canvas.saveLayer(0,0,width,height, null, Canvas.ALL_SAVE_FLAG);
				mPaint.setColor(0xffeeeeee);
				canvas.drawCircle(mrad, mrad, mrad, mPaint);
				float angle = startAngle ;
				mPaint.setColor(0xff129cff);
				canvas.drawArc(clip, angle, sweep, true, mPaint);
				mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				canvas.drawCircle(mrad, mrad, mrad-rad, mPaint);
				mPaint.setXfermode(null);
				canvas.restoreToCount(sc);
			}else{
				canvas.drawBitmap(play_bg, 0, 0, new Paint());
			}
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs and always reports the icon size.
		setMeasuredDimension(width, height);
	}
	public boolean isPlay() {
		return isPlay;
	}

	public void setPlay(boolean isPlay) {
		this.isPlay = isPlay;
		// Starting or stopping play resets progress to zero and ends the loading state.
		this.sweep = 0 ;
		this.isLoading = false ;
		postInvalidate();
	}

	/**
	 * voice_time is the clip length in the units of MediaPlayer.getCurrentPosition, milliseconds,
	 * since onSpeed divides one by the other.
	 */
	public void setMediaPlayer(MediaPlayer mPlayer,TextView voice_time_text,long voice_time){
		this.mPlayer = mPlayer ;
		this.voice_time_text = voice_time_text ;
		this.voice_time = voice_time ;

	}

	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
		postInvalidate();
	}

	public boolean isLoading() {
		return isLoading;
	}
	/**
	 * Each bitmap is nulled after recycling, so repeated calls skip it.
	 */
	public void onRecycle(){
		if(null != play_bg){
			play_bg.recycle();
			play_bg = null ;
		}
		if(null != load_bg){
			load_bg.recycle();
			load_bg = null ;
		}
		if(null != pause_bg){
			pause_bg.recycle();
			pause_bg = null ;
		}
	}
}

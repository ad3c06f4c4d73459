/*
 * A vertical index strip that draws labels in equal-height rows and reports which row a finger is
 * over. The row height is derived in onSizeChanged and onSetLabs by dividing the view height by
 * the label count. onDraw uses it for the text size (75% of a row) and the row positions, and
 * onTouchEvent uses it to map touch y to a row index. The listener receives onSelected on down and
 * move, and onCancel on any other action.
 */
package com.quadalix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quadalix.service.R;

import java.util.ArrayList;

public class IndexLabView extends View {

	private ArrayList<String> list = new ArrayList<String>(1);
	private int width;
	private int height;
	private OnIndexLabViewListener listener;
	
	public IndexLabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	public IndexLabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public IndexLabView(Context context) {
		super(context);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.width = w;
		// Labels set later through onSetLabs recompute the row height from the current view
		// height.
		if(list.size() != 0){
			this.height = h / list.size();	
		}else{
			this.height = h;	
		}
	}
	
	public interface OnIndexLabViewListener{
		
		public void onSelected(View view, String val, int index);
	
		public void onCancel(View view);
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setFakeBoldText(true);
		paint.setColor(getResources().getColor(R.color.text_129cff));
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(0.75f * height);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float x = width/2;
		// Places the baseline so the text is vertically centred in the first row; each later row
		// adds height * i.
		float y = height/2 - (fm.ascent+fm.descent)/2f;
		for (int i = 0; i < list.size(); i++) {
			String text = list.get(i);
			canvas.drawText(text, x, y + height *i +6, paint);
			
		}
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN ||event.getAction() == MotionEvent.ACTION_MOVE){
			// Touch y is shifted by the same 6 px used in drawing. For example, with a row height
			// of 20, y = 47 gives (int) 41 / 20 = 2.
			int position = (int)(event.getY()-6)/height;
			if(position < list.size()){
				if(event.getY() > 0 ){
					if(listener != null){
						listener.onSelected(this, list.get(position),position);
					}
				}
			}
		}else{
			if(listener != null){
				listener.onCancel(this);
			}
			// On release or cancel, any background set while touching is cleared and the event
			// falls through to the default handling.
			this.setBackgroundResource(0);
			return super.onTouchEvent(event);
		}
		
		return true;
	} 
	
	
	public void setOnIndexLabViewListener(OnIndexLabViewListener paramOnIndexLabViewListener) {
		listener = paramOnIndexLabViewListener;
	}


	public void onSetLabs(ArrayList<String> labels) {
		this.list = labels;
		if(list.size() != 0){
			this.height = getHeight() / list.size();
		}else{
			this.height = getHeight();
		}
		this.invalidate();
	}

}

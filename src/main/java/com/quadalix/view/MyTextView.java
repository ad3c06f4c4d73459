/*
 * A TextView that reports its width to a callback after layout and can build a StaticLayout for
 * any text at a given width, so callers can measure line counts. Only the two-argument
 * constructor, used for XML inflation, registers the layout listener.
 */
package com.quadalix.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class MyTextView extends TextView {

	private CalculateLineCountCallBack	callBack;
	private int Width;
	public MyTextView(Context context) {
		super(context);
	}
	
	public MyTextView(Context context,AttributeSet attrs) {
		super(context, attrs);
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Width stays 0 until a visible layout yields a nonzero width, so the callback
				// fires once; it keeps retrying while getWidth is 0.
				if(Width == 0 && getVisibility() == View.VISIBLE){	
					Width = getWidth();
					if(callBack != null){
						
						callBack.onLineCountCallBack(MyTextView.this,getWidth());
					}
				}
			}
		});
		
	}
	
	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setCalculateLineCountCallBack(CalculateLineCountCallBack back){
		this.callBack = back;
	}
	
	public StaticLayout createWorkingLayout(CharSequence source ,int Width) {
		// The layout width excludes horizontal padding and uses a line spacing multiplier of 1
		// with no extra spacing or font padding.
		return new StaticLayout(source, getPaint(), Width - getPaddingLeft() - getPaddingRight(),
				Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
	}
	
	public interface CalculateLineCountCallBack{
		void onLineCountCallBack(MyTextView textView ,int width);
	}

}

/*
 * Lets a plain list stretch a caller-supplied header when pulled down at the top and spring it
 * back on release. onSetHeadView(View) must run first: it finds head_layout and data_layout, takes
 * data_layout's natural height as the resting height and adds the header. Moves set head_layout's
 * height to that resting height plus a third of the drag, and a Scroller shrinks the extra back to
 * zero on release.
 */
package com.quadalix.view.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;

import com.quadalix.service.R;

public class PullListView extends ListView {
	
	private float height;
	private float startY;
	private float index_height;
	
	private int head_height;
	
	private View headView;
	private View head_layout;
	private View data_layout;
	
	private Scroller mScroller;
	
	private boolean isRecored = false;
	
	private static final float RATIO = 3.0f;
	
	private Context mContext;

	public PullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mScroller = new Scroller(context);
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mScroller = new Scroller(context);
	}

	public PullListView(Context context) {
		super(context);
		mContext = context;
		mScroller = new Scroller(context);
	}
	
	public void onSetHeadView(View view){
		headView = view;
		head_layout = view.findViewById(R.id.head_layout);
		data_layout = view.findViewById(R.id.data_layout);
		
		onSetHeadView();
		addHeaderView(headView);
	}
	
	protected void onSetHeadView() {
		int w = MeasureSpec.makeMeasureSpec(
				0, MeasureSpec.UNSPECIFIED);

		int h = MeasureSpec.makeMeasureSpec(
				0, MeasureSpec.UNSPECIFIED);
		
		data_layout.measure(w, h);
		head_height = data_layout.getMeasuredHeight();
	}
	
	protected void onSetHeadViewHeight(){
		// The cast requires head_layout's parent to be a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) head_layout.getLayoutParams();
		params.height=head_height+(int)index_height;
		head_layout.setLayoutParams(params);
	}
	
	public void computeScroll() {
		super.computeScroll();
		if (mScroller.computeScrollOffset()) {
			// startScroll ran x from 0 to height, so the extra falls from height to 0; a 150-pixel
			// drag gives height 50, which shrinks back over 300 ms.
			index_height=height-mScroller.getCurrX();
			onSetHeadViewHeight();
			invalidate();
		}
	}
	
	public boolean onTouchEvent(MotionEvent ev) {
			
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:

				// A pull starts only with the first row showing and the header flush with the list
				// top.
				if(getFirstVisiblePosition()==0&&headView.getTop()==0&&!isRecored){

					startY=ev.getY();
					index_height = 0f;
					isRecored=true;

				}

				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:

				isRecored = false;
				
				height=index_height;
				mScroller.startScroll(0, 0, (int)height,0, 300);
				invalidate();
				
				break;
			case MotionEvent.ACTION_MOVE:

				if(getFirstVisiblePosition()==0&&headView.getTop()==0){
					
					float tempY = ev.getY();
					//在顶部且未记录初始下来的Y值
					if(!isRecored){
						
						startY=tempY;
						index_height=0f;
						isRecored=true;
						
					}
					
					index_height=(tempY - startY) / RATIO;
					// Dragging above the start point is clamped so the header never shrinks below
					// its resting height.
					if(index_height<0){
						index_height=0;
					}
					
					onSetHeadViewHeight();
					
					if(index_height>0){
						// Returning false while stretched keeps the list from scrolling with the
						// same move.
						return false;
					}
					
				}

				break;

		}
		
		return super.onTouchEvent(ev);
	}
	

}

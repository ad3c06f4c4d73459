/*
 * Shows an order-list guide that closes when the data_layout view is double tapped. Touches on
 * that view go to a gesture detector whose callbacks are the same GuideOrderListener that feeds
 * it, and only the double-tap callback does anything.
 */
package com.lanvelin.guide;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.quadalix.MyActivity;
import com.quadalix.service.R;

/**
 * 订单详情列表引导页
 * GuideOrderActivity.java
 */
public class GuideOrderActivity extends MyActivity {
	
	private GestureDetector m_gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onSetStatusBar(R.color.white);
		setContentView(R.layout.activity_guide_order);
		init();
	}

	private void init(){

		// One listener plays both roles, so onTouch can reach the detector through the outer
		// field.
		GuideOrderListener mListener = new GuideOrderListener();	
		findViewById(R.id.data_layout).setOnTouchListener(mListener);
		m_gestureDetector = new GestureDetector(getApplicationContext(), mListener);
		m_gestureDetector.setOnDoubleTapListener(mListener);
	}
	
	class GuideOrderListener extends GestureDetector.SimpleOnGestureListener 
	implements View.OnTouchListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener{

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// An event the detector does not consume returns false, so the view handles it as
			// usual.
			return m_gestureDetector.onTouchEvent(event);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			finish();
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}

	}

}

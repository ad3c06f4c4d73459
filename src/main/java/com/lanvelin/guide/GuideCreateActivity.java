/*
 * Shows a swipeable guide pager with a one-based page number beside it, and closes the screen on a
 * double tap. One GuideListener instance is the pager's page-change listener, its touch listener
 * and the gesture detector's callback. Every touch on the pager is passed to the detector, which
 * then calls back into that same object. init looks up the pager and the label, so it must run
 * after setContentView.
 */
package com.lanvelin.guide;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;

/**
 * 创建界面引导页
 * GuideCreateActivity.java
 */
public class GuideCreateActivity extends MyActivity {
	
	private ViewPager mViewPager;
	private TextView index_text;
	private GestureDetector m_gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onSetStatusBar(R.color.white);
		setContentView(R.layout.activity_guide_create);
		init();
	}

	private void init(){
	
		mViewPager = (ViewPager) findViewById(R.id.pager_view);
		index_text = (TextView) findViewById(R.id.index_text);
		GuideListener mListener = new GuideListener();
		mViewPager.setOnPageChangeListener(mListener);
		GuideCreatePagerAdapter mAdapter = new GuideCreatePagerAdapter(this);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnTouchListener(mListener);
		m_gestureDetector = new GestureDetector(getApplicationContext(), mListener);
		m_gestureDetector.setOnDoubleTapListener(mListener);
	}
	
	/**
	 * One object holds every role, so onTouch can reach the detector through the outer field and
	 * the detector's callbacks can reach finish.
	 */
	class GuideListener extends GestureDetector.SimpleOnGestureListener 
	implements ViewPager.OnPageChangeListener, View.OnTouchListener, GestureDetector.OnDoubleTapListener{

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override
		public void onPageSelected(int position) {
			// Positions are zero-based, so page 0 shows "1". The label changes only when the page
			// changes, so its first text comes from the layout.
			index_text.setText("" + (position + 1));
		}
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// When the detector does not consume an event, returning false lets the pager handle
			// it, so swiping keeps working.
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

/*
 * Hosts the grab-order list screen. init finds the header views and wires one GrabOrderListener to
 * them and to the progress dialog, then creates GrabOrderLogic and calls onInitData. The logic
 * drives the screen through the protected onShow methods and swaps fragments with onShowFragment.
 * A tap on any of the three day tabs sets the logic's type and moves the tab marker to match. The
 * title and pattern buttons go to the logic, as do activity results. onDestroy releases the
 * logic's receiver.
 */
package com.lanvelin.order.grab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyFragmentActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;

public class GrabOrderActivity extends MyFragmentActivity{
	
	private TextView title_text,tomorrow_text,today_text,tomorrow_to_text;
	private ImageView tomorrow_image,today_image,tomorrow_to_image;
	private ImageView pattern_image;
	
	private GrabOrderLogic mLogic;
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_grab);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key always finishes the activity, so fragment back-stack entries are never
		// popped by it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		title_text = (TextView) findViewById(R.id.title_text);
		tomorrow_text = (TextView) findViewById(R.id.tomorrow_text);
		tomorrow_image = (ImageView) findViewById(R.id.tomorrow_image);
		today_text = (TextView) findViewById(R.id.today_text);
		today_image = (ImageView) findViewById(R.id.today_image);
		tomorrow_to_text = (TextView) findViewById(R.id.tomorrow_to_text);
		tomorrow_to_image = (ImageView) findViewById(R.id.tomorrow_to_image);
		pattern_image = (ImageView) findViewById(R.id.pattern_image);
		
		GrabOrderListener mListener = new GrabOrderListener();
		findViewById(R.id.back_image).setOnClickListener(mListener);
		findViewById(R.id.title_layout).setOnClickListener(mListener);
		findViewById(R.id.tomorrow_layout).setOnClickListener(mListener);
		findViewById(R.id.today_layout).setOnClickListener(mListener);
		findViewById(R.id.tomorrow_to_layout).setOnClickListener(mListener);
		pattern_image.setOnClickListener(mListener);
		mProgressDialog = new ProgressDialog(this, mListener);
		
		mLogic = new GrabOrderLogic(this);
		mLogic.onInitData();
	}
	
	protected void onShowTitle(String title){
		// Titles longer than 8 characters are cut to their first 7 plus "...". For example,
		// "ABCDEFGHIJ" becomes "ABCDEFG...", while an 8-character title is shown whole.
		if (title.length() > 8) {
			title = title.substring(0, 7)+"...";
		}
		title_text.setText(title);
	}

	protected void onShowPatternResource(int resource){
		pattern_image.setImageResource(resource);
	}
	
	protected void onShowFragment(Fragment mShowFragment,Fragment mHideFragment){
		FragmentManager mFragmentManager = getSupportFragmentManager();
		FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
		// A fragment is added the first time it is shown. After that, onResume is called on it
		// directly so it can refresh its content when shown again.
		if (!mShowFragment.isAdded()) {
			mTransaction.add(R.id.activity_layout, mShowFragment);
		}else {
			mShowFragment.onResume();
		}
		// Each switch goes onto the back stack, but the back key finishes the activity in
		// onKeyDown.
		mTransaction.addToBackStack(null);
		if (mHideFragment != null) {
			mTransaction.hide(mHideFragment);
		}
		mTransaction.show(mShowFragment);
		// commitAllowingStateLoss does not throw when called after the state has been saved, but
		// the change may be lost if the activity is restored.
		mTransaction.commitAllowingStateLoss();
	}
	
	protected GrabOrderLogic getLogic(){
		return mLogic;
	}
	
	protected void onShowTomorrow(String num){
		tomorrow_text.setText(num);
	}
	
	protected void onShowToday(String num){
		today_text.setText(num);
	}
	
	protected void onShowTomorrowTo(String num){
		tomorrow_to_text.setText(num);
	}
	
	protected void onShowType(int type){
		// All three markers are hidden first, so only one is visible: 0 for today, 1 for tomorrow,
		// 2 for tomorrow_to. Any other value leaves none shown.
		today_image.setVisibility(View.GONE);
		tomorrow_image.setVisibility(View.GONE);
		tomorrow_to_image.setVisibility(View.GONE);
		switch (type) {
		case 0:
			today_image.setVisibility(View.VISIBLE);
			break;
		case 1:
			tomorrow_image.setVisibility(View.VISIBLE);
			break;
		case 2:
			tomorrow_to_image.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	protected void onShowProgressDialog(int res_id){
		mProgressDialog.showDialog("", res_id);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
	/**
	 * Lets the logic check whether the progress dialog is still open.
	 */
	protected boolean isShowing(){
		return mProgressDialog.isShowing();
	}
	
	class GrabOrderListener implements View.OnClickListener,ProgressDialog.CancelListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.title_layout:
				mLogic.onGotLocal();
				break;
			case R.id.tomorrow_layout:
				// The logic's type and the marker must use the same number, or the list and the
				// highlighted tab would disagree.
				mLogic.onShowType(1);
				onShowType(1);
				break;
			case R.id.today_layout:
				mLogic.onShowType(0);
				onShowType(0);
				break;
			case R.id.tomorrow_to_layout:
				mLogic.onShowType(2);
				onShowType(2);
				break;
			case R.id.pattern_image:
				mLogic.onSiftPattern();
				break;
			}
		}

		@Override
		public void onCancel(String key) {
			// Cancelling only closes the dialog and does not stop any request already sent.
			mProgressDialog.cancelDialog();
		}
	}
}

/*
 * Settings screen for grabbing orders. It binds its views and hands every click, slip change and
 * dialog cancel to one GrabSetListener, which forwards each to GrabSetLogic. The logic then calls
 * the protected onShow methods to fill the views and the progress dialog methods around its
 * requests.
 */
package com.lanvelin.order.grab;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;
import com.quadalix.view.SlipButton;
import com.quadalix.view.SlipButtonOnChangedListener;

/**
 * 抢单设置类
 *
 */
public class GrabSetActivity extends MyActivity {
	
	private ImageView grab_image, allot_image;
	private EditText size_edit;
	private SlipButton phone_slip, info_slip;
	private GrabSetLogic mLogic;
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_grab);
		init();
	}
	
	@Override
	protected void onDestroy() {
		// The logic's receiver is released before the activity is torn down, so no broadcast
		// reaches the views after destruction.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		grab_image = (ImageView) findViewById(R.id.grab_image);
		allot_image = (ImageView) findViewById(R.id.allot_image);
		size_edit = (EditText) findViewById(R.id.size_edit);
		phone_slip = (SlipButton) findViewById(R.id.phone_slip);
		info_slip = (SlipButton) findViewById(R.id.info_slip);
		GrabSetListener listener = new GrabSetListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.grab_layout).setOnClickListener(listener);
		findViewById(R.id.allot_layout).setOnClickListener(listener);
		findViewById(R.id.submit_text).setOnClickListener(listener);
		phone_slip.setOnChangedListener(listener);
		phone_slip.setOnClickListener(listener);
		info_slip.setOnChangedListener(listener);
		info_slip.setOnClickListener(listener);
		mProgressDialog = new ProgressDialog(this, listener);
		// Every view field is looked up before the logic is created, so the onShow methods already
		// have their targets when onInitData runs.
		mLogic = new GrabSetLogic(this);
		mLogic.onInitData();
	}
	
	protected void onShowGrabImage(int resId){
		grab_image.setImageResource(resId);
	}
	
	protected void onShowAllotImage(int resId){
		allot_image.setImageResource(resId);
	}
	
	protected void onShowSize(String string){
		size_edit.setText(string);
	}
	
	protected void onShowPhone(boolean phone){
		// The slip is inverted: true moves it off the left position, and false puts it on the
		// left.
		phone_slip.setIsLeft(!phone);
	}
	
	protected void onShowInfo(boolean info){
		info_slip.setIsLeft(!info);
	}
	
	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
	class GrabSetListener implements View.OnClickListener, ProgressDialog.CancelListener, SlipButtonOnChangedListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.grab_layout:
				mLogic.onGrab();
				break;
			case R.id.allot_layout:
				mLogic.onAllot();
				break;
			case R.id.submit_text:
				// The size text is only trimmed here; any parsing or range check is left to
				// onSubmit.
				mLogic.onSubmit(size_edit.getText().toString().trim());
				break;
			default:
				break;
			}
		}
		
		@Override
		public void OnSlipChanged(View v, boolean isLeft) {
			switch (v.getId()) {
			case R.id.phone_slip:
				// isLeft is passed on exactly as the slip reports it, and the logic decides what
				// the left position means.
				mLogic.onChangedPhone(isLeft);
				break;
			case R.id.info_slip:
				mLogic.onChangedInfo(isLeft);
				break;
			default:
				break;
			}
		}
		
		@Override
		public void OnSlipTouch(View v) {}

		@Override
		public void onCancel(String tag) {
			// Cancelling only closes the dialog; nothing here withdraws a request already sent.
			mProgressDialog.cancelDialog();
		}
	}
}

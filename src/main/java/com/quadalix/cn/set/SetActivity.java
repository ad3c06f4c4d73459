/*
 * Runs the settings menu: clicks open sub-screens or prompt dialogs, and confirmed prompts go to
 * SetLogic to clear the cache or log out. SetLogic calls back into onSetVisibility,
 * onShowCacheNumber and the progress-dialog methods to update the screen. The prompt tag picks the
 * action: "clean" clears the cache, and any other tag, including the empty tag of the sign-out
 * prompt, logs out.
 */
package com.quadalix.cn.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.password.SetPasswordActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.service.R;
import com.lanvelin.order.grab.GrabSetActivity;

public class SetActivity extends MyActivity {
	
	private SetLogic mLogic;
	private ProgressDialog mProgressDialog;
	private PromptDialog mPromptDialog;
	private TextView clear_cache_num_text;

	private View order_set_layout;
	private View outlet_set_layout;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_set);
		init();
	}
	
	private void init() 
	{
		clear_cache_num_text = (TextView) findViewById(R.id.clear_cache_num_text);
		order_set_layout = findViewById(R.id.order_set_layout);
		outlet_set_layout = findViewById(R.id.outlet_set_layout);
		
		SetListener listener = new SetListener();
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.msg_notification_text).setOnClickListener(listener);
		findViewById(R.id.change_password_text).setOnClickListener(listener);
		findViewById(R.id.about_text).setOnClickListener(listener);
		findViewById(R.id.clear_cache_layout).setOnClickListener(listener);
		findViewById(R.id.sign_out_text).setOnClickListener(listener);
		order_set_layout.setOnClickListener(listener);
		outlet_set_layout.setOnClickListener(listener);
		
		mProgressDialog = new ProgressDialog(this, listener);
		mPromptDialog = new PromptDialog(this, listener);
		
		// Created last because initData at once calls onShowCacheNumber and onSetVisibility, which
		// need the views found above.
		mLogic = new SetLogic(this);
		mLogic.initData();
	}

	/**
	 * status sets the order settings entry and status2 the outlet entry; both are View visibility
	 * constants.
	 */
	protected void onSetVisibility(int status, int status2) {
		order_set_layout.setVisibility(status);
		outlet_set_layout.setVisibility(status2);
	}
	
	protected void onShowCacheNumber(String number)
	{
		clear_cache_num_text.setText(number);
	}
	
	protected void onShowProgressDialog()
	{
		// Shown while the cache is cleared on a background thread; SetLogic cancels it through
		// onCancelProgressDialog when clearing ends.
		mProgressDialog.showDialog("", R.string.clear_processing_text);
	}
	
	protected void onCancelProgressDialog()
	{
		mProgressDialog.cancelDialog();
	}
	
	protected void onShowUpdateDialog()
	{
		mPromptDialog.showDialog("update", R.string.upadte_data_prompt, R.string.cancel_text, R.string.ok_text);
	}

	private class SetListener implements View.OnClickListener, ProgressDialog.CancelListener, PromptDialog.OnPromptListener
	{
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
				case R.id.back_image:
					finish();
					break;
				case R.id.change_password_text:
					Intent intent21 = new Intent(SetActivity.this, SetPasswordActivity.class);
					startActivity(intent21);
					break;
				case R.id.msg_notification_text:
					Intent intent = new Intent(SetActivity.this, SetMsgWarnActivity.class);
					startActivity(intent);
					break;
				case R.id.order_set_layout:
					Intent intent27 = new Intent(SetActivity.this, GrabSetActivity.class);
					startActivity(intent27);
					break;
				case R.id.outlet_set_layout:
					Intent intent28 = new Intent(SetActivity.this, OutletSetActivity.class);
					startActivity(intent28);
					break;
				case R.id.about_text:
					Intent intent25 = new Intent(SetActivity.this, AboutActivity.class);
					startActivity(intent25);
					break;
				case R.id.clear_cache_layout:
					mPromptDialog.showDialog("clean", R.string.clear_data_prompt, R.string.cancel_text, R.string.ok_text);
					break;
				case R.id.sign_out_text:
					// The empty tag marks sign-out; onPromptRightListener sends every tag other
					// than "clean" to logout.
					mPromptDialog.showDialog("", R.string.log_out_prompt, R.string.cancel_text, R.string.ok_text);
					break;
            default:
                break;
			}
		}

		@Override
		public void onCancel(String tag) {
			
		}

		@Override
		public void onPromptLeftListener(String tag) {
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			// The prompt is closed first so that the progress dialog of the cache clear is shown
			// on its own.
			mPromptDialog.cancelDialog();
			if(tag.equals("clean"))  {
                mLogic.onClearCache();
            } else {
                mLogic.onSetLogout();
            }
		}
		
	}
}

/*
 * Team-creation screen with a name field and a register button; a click passes the trimmed name to
 * RegisterTeamLogic. The activity owns only the views and the progress dialog. RegisterTeamLogic
 * sends requests, receives replies and calls back here to show, cancel or query the dialog and to
 * finish with a result.
 */
package com.quadalix.cn.register;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;

public class RegisterTeamActivity extends MyActivity{

	private RegisterTeamLogic mLogic;
	private TextView name_edit;

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_team);
		init();
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in init; mLogic must exist, so init has to have run.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		name_edit = (TextView)findViewById(R.id.name_edit);
		RegisterTeamListener listener = new RegisterTeamListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.register_text).setOnClickListener(listener);
		mProgressDialog = new ProgressDialog(this, listener);
		mLogic = new RegisterTeamLogic(this);
		mLogic.onRegisterReceiver();
	}

	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}

	/**
	 * RegisterTeamLogic uses this to drop set-team replies that arrive after the dialog is gone.
	 */
	protected boolean isShowing(){
		return mProgressDialog.isShowing();
	}

	class RegisterTeamListener implements View.OnClickListener,ProgressDialog.CancelListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.register_text:
				mLogic.onRegister(name_edit.getText().toString().trim());
				break;
			case R.id.back_image:
				finish();
				break;
			default:
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			// Only dismisses the dialog; a request already sent is not withdrawn here.
			mProgressDialog.cancelDialog();
		}	
	}

}

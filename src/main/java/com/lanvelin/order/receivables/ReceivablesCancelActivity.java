/*
 * Screen where the user types a note and submits it to revoke a receivable. ReceivablesCancelLogic
 * does the work, and this activity only fills the note field, shows or hides the progress dialog
 * and closes. init creates the logic and registers its broadcast receiver, and onDestroy
 * unregisters it, so the two calls must stay paired.
 */
package com.lanvelin.order.receivables;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;

public class ReceivablesCancelActivity extends MyActivity {
	
	private EditText content_edit;//内容编辑框
	
	private ReceivablesCancelLogic mLogic;
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receivables_cancel);
		init();
	}
	
	@Override
	protected void onDestroy() {
		
		// The receiver registered in init is removed here, before super.onDestroy, so it does not
		// outlive the activity.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init() {
		
		content_edit = (EditText) findViewById(R.id.content_edit);
		
		ReceivablesCancelListener listener = new ReceivablesCancelListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.submit_text).setOnClickListener(listener);
		
		mProgressDialog = new ProgressDialog(this, listener);
		mLogic = new ReceivablesCancelLogic(this);
		mLogic.onRegisterReceiver();
	}
	
	/**
	 * One listener serves the back and submit clicks as well as the progress dialog's cancel
	 * callback.
	 */
	class ReceivablesCancelListener implements View.OnClickListener,ProgressDialog.CancelListener{

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.back_image:
				
				finish();
				break;
				
			case R.id.submit_text:
				// The note is trimmed before it is submitted; an empty note is still passed on.
				mLogic.onSubmit(content_edit.getText().toString().trim());
				break;
			}
			
		}

		@Override
		public void onCancel(String tag) {
			
			mProgressDialog.cancelDialog();
		}
	}
	
	protected void onShowContent(String content) {
		
		content_edit.setText(content);
	}
	
	protected void onShowProgressDialog() {
		
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog() {
		
		mProgressDialog.cancelDialog();
	}
}

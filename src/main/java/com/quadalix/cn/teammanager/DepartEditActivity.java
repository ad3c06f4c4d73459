/*
 * Screen for renaming a department, reusing the feedback layout with a single-line field and a
 * save button. One inner listener handles back, save, text changes and progress-dialog cancel. It
 * passes each edit to DepartEditLogic.onInputName and save taps to onSave. The logic object then
 * drives the field, the progress dialog and finishing the screen.
 */
package com.quadalix.cn.teammanager;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;

public class DepartEditActivity extends MyActivity{
	
	private EditText content_edit;
	
	private DepartEditLogic mLogic;
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_feedback);
		init();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver that DepartEditLogic.initData registered during init.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		((TextView)findViewById(R.id.news_title_text)).setText(R.string.team_create_depart_name);
		TextView send_text = (TextView)findViewById(R.id.send_text);
		send_text.setText(R.string.save_text);
		content_edit = (EditText)findViewById(R.id.content_edit);
		content_edit.setSingleLine(true);
		content_edit.setGravity(Gravity.CENTER_VERTICAL);
		DepartEditListener listener = new DepartEditListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		send_text.setOnClickListener(listener);
		content_edit.addTextChangedListener(listener);
		mProgressDialog = new ProgressDialog(this, listener);
		// The logic is created after the views and dialog exist, because initData immediately
		// writes the department name into content_edit and registers the receiver.
		mLogic = new DepartEditLogic(this);
		mLogic.initData();
	}
	
	protected void onShowContent(String content){
		content_edit.setText(content);
		// Places the cursor after the last character.
		content_edit.setSelection(content_edit.getText().length());
	}
	
	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
	protected boolean isShowing(){
		return mProgressDialog.isShowing();
	}
	
	class DepartEditListener implements View.OnClickListener,
		TextWatcher , ProgressDialog.CancelListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back_image:
				finish();
				break;
			case R.id.send_text:
				mLogic.onSave();
				break;
			default:
				break;
			}
		}

		@Override
		public void afterTextChanged(Editable arg0) {}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			// Each change passes the full text; onInputName may replace it with the last accepted
			// name when it exceeds the limit.
			String content = arg0.toString();
			mLogic.onInputName(content, content_edit);
		}

		@Override
		public void onCancel(String tag) {
			// Only closes the dialog and leaves DepartEditLogic untouched, so a later matching
			// reply is still handled.
			mProgressDialog.cancelDialog();
		}
		
	}

}

/*
 * Hosts a one-field editor for a single staff attribute, chosen by the "editType" extra, reusing
 * the feedback layout with its send button relabelled as save. One listener object handles back
 * and save clicks, every text change and the dialog cancel. It forwards input and saves to
 * EmpEditLogic, which fills in the title and content and handles the server reply.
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

public class EmpEditActivity extends MyActivity {

	private TextView title_text;
	private EditText content_edit;

	private EmpEditLogic mLogic;
	
	private ProgressDialog mProgressDialog;
	
	/**
	 * Intent extra key holding one of the Edit_Type constants; EmpEditLogic falls back to
	 * Edit_Type_Name when it is absent.
	 */
	public static final String Key_Edit_Type = "editType";
	public static final int Edit_Type_Name = 1;
	public static final int Edit_Type_Position = 2;
	public static final int Edit_Type_Phone = 3;
	public static final int Edit_Type_Tel = 4;
	public static final int Edit_Type_Email = 5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		init();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the broadcast receiver that EmpEditLogic.initData registered.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		title_text = (TextView) findViewById(R.id.news_title_text);
		TextView send_text = (TextView) findViewById(R.id.send_text);
		send_text.setText(R.string.save_text);
		content_edit = (EditText) findViewById(R.id.content_edit);

		content_edit.setSingleLine(true);
		content_edit.setGravity(Gravity.CENTER_VERTICAL);
		
		EmpEditListener listener = new EmpEditListener();
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		send_text.setOnClickListener(listener);
		// The watcher is attached before mLogic exists. initData runs only after mLogic is
		// assigned, so the text it sets already reaches onInputContent.
		content_edit.addTextChangedListener(listener);
		
		mProgressDialog = new ProgressDialog(this, listener);
		mLogic = new EmpEditLogic(this);
		mLogic.initData();
	}

	protected void onShowTitle(int resid) {
		title_text.setText(resid);
	}

	protected void onShowContent(String name) {
		content_edit.setText(name);
		content_edit.setSelection(content_edit.getText().length());
	}
	
	protected void onSetInputType(int inputType){
		content_edit.setInputType(inputType);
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
	
	class EmpEditListener implements View.OnClickListener, TextWatcher,ProgressDialog.CancelListener{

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
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Passes the full current text on every change; EmpEditLogic either stores it or
			// restores the last accepted value.
			String content = s.toString();
			mLogic.onInputContent(content, content_edit);
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void onCancel(String tag) {
			// Closing the progress dialog leaves the receiver registered, so a later reply is
			// still handled by EmpEditLogic.
			mProgressDialog.cancelDialog();
		}
	}
}

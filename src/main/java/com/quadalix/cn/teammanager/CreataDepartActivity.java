/*
 * Screen for creating a department under a parent department. The back button, the save button,
 * the parent-name text and the name field all report to one inner listener, which passes each
 * action to a CreataDepartLogic. The logic calls back into the activity to show the parent name
 * and to show or cancel the progress dialog. A result from the department picker arrives in
 * onActivityResult and is forwarded to the logic. onDestroy unregisters the receiver that init
 * registered, so init must have run first.
 */
package com.quadalix.cn.teammanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;

public class CreataDepartActivity extends MyActivity{

	private CreataDepartLogic mLogic;
	private EditText name_edit;
	private TextView upper_text;

	private ProgressDialog mProgressDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_create_depart);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		name_edit=(EditText) findViewById(R.id.name_edit);
		upper_text=(TextView) findViewById(R.id.upper_text);

		CreataDepartListener listener = new CreataDepartListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.save_text).setOnClickListener(listener);
		upper_text.setOnClickListener(listener);

		name_edit.addTextChangedListener(listener);

		mProgressDialog = new ProgressDialog(this, listener);

		// mLogic must be created after upper_text is found, because onSetDapartName at once calls
		// back into onShowDepartName to fill that view.
		mLogic = new CreataDepartLogic(this);
		mLogic.onSetDapartName();
		mLogic.onRegisterReceiver();
	}

	protected void onShowDepartName(String departName) {
		upper_text.setText(departName);
	}

	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	protected boolean isShowing() {
		return mProgressDialog.isShowing();
	}

	/**
	 * One object is the click handler, the text watcher for the name field and the cancel callback
	 * for the progress dialog; it only reads mLogic when an event fires, after init has finished.
	 */
	class CreataDepartListener implements View.OnClickListener, TextWatcher, ProgressDialog.CancelListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.upper_text:
				mLogic.onSelectedDepart();
				break;
			case R.id.back_image:
				finish();
				break;
			case R.id.save_text:
				mLogic.onSave();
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
			String str = s.toString();
			mLogic.onInputName(str, name_edit);
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

	}
}

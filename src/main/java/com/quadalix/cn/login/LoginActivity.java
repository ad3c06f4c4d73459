/*
 * Drives the login screen. It binds the account and password fields, enables the login button only
 * when both hold text, and hands login, registration, password recovery, permission and activity
 * results to a LoginLogic instance. LoginLogic calls back into the protected onShow and
 * progress-dialog methods to fill the fields and show state. One LoginListener object serves as
 * the click handler, the text watcher and the listener of both dialogs.
 */
package com.quadalix.cn.login;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.SystemBarActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;

import org.talbenor.data.TeamApplication;

public class LoginActivity extends SystemBarActivity{

	private TeamApplication mApp;
	private LoginLogic mLogic;
	private ProgressDialog mProgressDialog;
	private ExistDialog mExistDialog;
	
	private ImageView back_image;
	private EditText login_account_edit,login_password_edit;
	private TextView login_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (TeamApplication)getApplication();
		// The application's exit collection is cleared before this activity is pushed onto it;
		// onDestroy pops it again.
		mApp.getExitOrAnnul().clear();
		mApp.getExitOrAnnul().push(this);
		setContentView(R.layout.activity_login);
		init();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		mLogic.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// The progress dialog is closed and the receiver unregistered before teardown;
		// unregistering pairs with onRegisterReceiver in init.
		mProgressDialog.cancelDialog();
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
		mApp.getExitOrAnnul().pop(this);
	}

	private void init() {
		LoginListener listener = new LoginListener();
		mExistDialog = new ExistDialog(this, listener);
		back_image = (ImageView) findViewById(R.id.back_image);
		login_account_edit = (EditText) findViewById(R.id.login_account_edit);
		login_password_edit = (EditText) findViewById(R.id.login_password_edit);
		login_text = (TextView) findViewById(R.id.login_text);
		login_text.setOnClickListener(listener);
		findViewById(R.id.forget_pwd_text).setOnClickListener(listener);
		findViewById(R.id.register_text).setOnClickListener(listener);
		back_image.setOnClickListener(listener);
		login_account_edit.addTextChangedListener(listener);
		login_password_edit.addTextChangedListener(listener);
		
		mProgressDialog = new ProgressDialog(this, listener);
		// LoginLogic is built only after the fields are bound, because initData writes the saved
		// account and password into them straight away.
		mLogic = new LoginLogic(this);
		mLogic.onRegisterReceiver();
		mLogic.initData();
		// Sets the button state for whatever credentials initData restored.
		onShowBG();
	}
	
	class LoginListener implements View.OnClickListener,TextWatcher,ProgressDialog.CancelListener ,ExistDialog.OnExistListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				LoginActivity.this.finish();
				break;
			case R.id.forget_pwd_text:
				mLogic.onGotFind();
				break;
			case R.id.login_text:
				onGotLogin();
				break;
			case R.id.register_text:
				mLogic.onGoRegister();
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
			// Both fields share this watcher, and s is the text of the field that changed. Only
			// edits while the account field has focus reach LoginLogic, but every change refreshes
			// the login button.
			if(login_account_edit.hasFocus()){
				mLogic.inputAccount(s.toString());
			}else if(login_password_edit.hasFocus()){
				
			}
			onShowBG();
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void onCancel(String tag) {
			// Cancelling the progress dialog also calls onDestroyTcp on the application's TCP
			// manager before closing the dialog.
			mApp.getTcpManager().onDestroyTcp();
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onExistLeftListener(String tag) {
			// The tag is not used, so any tap or back press on the prompt simply closes it.
			mExistDialog.cancelDialog();
		}
	}
	
	protected void onShowBG() {
		String account = login_account_edit.getText().toString().trim();
		String password = login_password_edit.getText().toString().trim();
		// Both values are trimmed first, so blanks count as empty: account abc with a password of
		// three spaces leaves the button unclickable, with the dimmed background.
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			login_text.setClickable(false);
			login_text.setBackground(getResources().getDrawable(
					R.drawable.login_in_d_bg));
		} else {
			login_text.setClickable(true);
			login_text.setBackground(getResources().getDrawable(
					R.drawable.login_in_bg));
		}
	}
	
	protected void onGotLogin() {
		// The raw, untrimmed text is passed on, and LoginLogic checks again for emptiness.
		mLogic.onLogin(login_account_edit.getText().toString(), login_password_edit.getText().toString());
	}
	
	
	
	
	protected void onShowDialog(String promt) {
		// Empty tag, since onExistLeftListener ignores it; the button label is the
		// exist_know_prompt string.
		mExistDialog.showDialog("", promt, R.string.exist_know_prompt);
	}
	
	
	protected void onShowAccount(String account) {
		login_account_edit.setText(account);
	}
	
	protected void onShowPassword(String password) {
		login_password_edit.setText(password);
	}

	
	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.login_processing_prompt);
	}
	
	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}
	
	protected boolean isShowing() {
		// LoginLogic checks this before handling a server reply, so replies that arrive after the
		// user cancelled are dropped.
		return mProgressDialog.isShowing();
	}
	
	
	
	
}

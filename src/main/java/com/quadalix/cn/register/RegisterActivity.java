/*
 * Drives the phone-number registration screen, which has four text fields, a verification-code
 * button with a 60-step countdown, a password visibility toggle and a submit button. One
 * RegisterListener instance handles clicks, text changes, countdown ticks and progress-dialog
 * cancellation, so every UI callback goes through one object. Requests and replies are handled by
 * RegisterLogic, which calls the protected methods here to show or hide the progress dialog and to
 * start the countdown. init must run first, because onDestroy and the permission callback use
 * mLogic and time_Thread, which init creates.
 */
package com.quadalix.cn.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.SystemBarActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;

import org.talbenor.logic.CountTime_Thread;

public class RegisterActivity extends SystemBarActivity{

	private EditText phone_edit,verify_edit,user_name_edit,pwd_edit;
	private TextView get_verify_code_text,ok_text;

	private RegisterLogic mLogic;

	private CountTime_Thread time_Thread;

	private ProgressDialog mProgressDialog;

	private ImageView set_pwd_image;

	/**
	 * Starts false, so the password is masked on first display; each tap on set_pwd_image flips
	 * it.
	 */
	private boolean isChecked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		init();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarded so RegisterLogic can repeat the submit once a permission result arrives.
		mLogic.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles result codes from the screens RegisterLogic starts after login: 130001 and
		// 130003 are passed to this activity's own caller before closing, while 130002 only closes
		// without setting a result.
		if(resultCode == 130002){
			finish();
		}else if (resultCode == 130001) {
			setResult(130001);
			finish();
		}else if (resultCode == 130003) {
			setResult(130003);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown before teardown; the receiver registered in init is unregistered
		// here too, so the two calls stay paired.
		if(time_Thread != null){
			time_Thread.stopCount();
		}
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		phone_edit = (EditText)findViewById(R.id.phone_edit);
		verify_edit = (EditText)findViewById(R.id.verify_edit);
		user_name_edit = (EditText)findViewById(R.id.user_name_edit);
		set_pwd_image = (ImageView)findViewById(R.id.set_pwd_image);
		pwd_edit = (EditText)findViewById(R.id.pwd_edit);
		get_verify_code_text = (TextView)findViewById(R.id.get_verify_code_text);
		ok_text = (TextView)findViewById(R.id.ok_text);
		RegisterListener listener = new RegisterListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		ok_text.setOnClickListener(listener);
		set_pwd_image.setOnClickListener(listener);
		get_verify_code_text.setOnClickListener(listener);
		phone_edit.addTextChangedListener(listener);
		verify_edit.addTextChangedListener(listener);
		user_name_edit.addTextChangedListener(listener);
		pwd_edit.addTextChangedListener(listener);
		// The Handler is bound to the main thread's looper, because init runs from onCreate.
		time_Thread = new CountTime_Thread(new Handler(), listener);
		mProgressDialog = new ProgressDialog(this, listener);
		mLogic = new RegisterLogic(this);
		// Paired with onUnRegisterReceiver in onDestroy.
		mLogic.onRegisterReceiver();

		// Applies the initial masked state, so the icon and the input type agree from the start.
		onSetPwdVisible(isChecked);
	}

	/**
	 * Puts the button back into its clickable, normal-background state when the countdown reports
	 * it is over.
	 */
	private void onGetVerfyCode(){
		get_verify_code_text.setText(R.string.regist_info_verify_code_get);
		get_verify_code_text.setClickable(true);
		get_verify_code_text.setFocusable(true);
		get_verify_code_text.setBackground(getResources().getDrawable(R.drawable.verify_bg));
	}

	/**
	 * RegisterLogic calls this only after the server accepts the code request; it disables the
	 * button and shows 60 straight away.
	 */
	protected void startCount(){
		get_verify_code_text.setClickable(false);
		get_verify_code_text.setFocusable(false);
		get_verify_code_text.setText(getString(R.string.regist_info_verify_code_reget,60));
		get_verify_code_text.setBackground(getResources().getDrawable(R.drawable.verify_d_bg));
		time_Thread.startCount(60);
	}

	protected void onShowProgressDialog(int msg_id){
		mProgressDialog.showDialog("", msg_id);
	}

	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}

	protected boolean isShowing(){
		return mProgressDialog.isShowing();
	}

	/**
	 * Enables submit only when all four trimmed fields are non-empty, so a password of only spaces
	 * trims to empty and keeps submit disabled. It runs on every text change in any of the fields.
	 */
	protected void onShowBG(){
		String phone = phone_edit.getText().toString().trim();
		String verify = verify_edit.getText().toString().trim();
		String name = user_name_edit.getText().toString().trim();
		String pwd = pwd_edit.getText().toString().trim();
		if(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(verify) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd)){
			ok_text.setClickable(true);
			ok_text.setBackground(getResources().getDrawable(R.drawable.login_in_bg));
		}else {
			ok_text.setClickable(false);
			ok_text.setBackground(getResources().getDrawable(R.drawable.login_in_d_bg));
		}
	}

	/**
	 * true shows the password as plain text with the set_pwd icon; false masks it and shows
	 * set_not_pwd.
	 */
	protected void onSetPwdVisible(boolean bool){
		if(bool){
			// The visible variation is set with TYPE_CLASS_TEXT, like the masked branch
			// below.
			pwd_edit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			set_pwd_image.setImageResource(R.drawable.set_pwd);
		}else {
			pwd_edit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			set_pwd_image.setImageResource(R.drawable.set_not_pwd);
		}
	}

	/**
	 * Collects the trimmed fields for RegisterLogic to validate and send. RegisterLogic also calls
	 * it again after a permission grant.
	 */
	protected void getVerifyMobilephoneCode(){
		String phone = phone_edit.getText().toString().trim();
		String verify = verify_edit.getText().toString().trim();
		String name = user_name_edit.getText().toString().trim();
		String pwd = pwd_edit.getText().toString().trim();
		mLogic.getVerifyMobilephoneCode(phone, verify, name, pwd);
	}

	/**
	 * A single object implements every callback interface the screen needs and reaches the
	 * activity's fields directly.
	 */
	class RegisterListener implements View.OnClickListener,ProgressDialog.CancelListener,CountTime_Thread.CountTime_Thread_CallBack,TextWatcher{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.get_verify_code_text:
				// Sends the untrimmed phone text, so an 11-digit number with one leading space has
				// length 12 and fails the length check.
				mLogic.onGetMobilephoneVerifyCode(phone_edit.getText().toString());
				break;
			case R.id.set_pwd_image:
				isChecked = !isChecked;
				onSetPwdVisible(isChecked);
				break;
			case R.id.ok_text:
				getVerifyMobilephoneCode();
				break;
			default:
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public void count(int count) {
			// Each tick rewrites the button label with the remaining count.
			get_verify_code_text.setText(getString(R.string.regist_info_verify_code_reget,count));
			get_verify_code_text.setBackground(getResources().getDrawable(R.drawable.verify_d_bg));
		}

		@Override
		public void isOver() {
			onGetVerfyCode();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			onShowBG();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

}

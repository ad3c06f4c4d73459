/*
 * Runs the first step of recovering a password by phone: the user enters a phone number, requests
 * a verification code, then submits that code. One inner listener takes clicks, text edits,
 * countdown ticks and dialog cancellation, and hands each request to FindPhonePwdLogic. That logic
 * sends it over TCP and later calls this activity's protected methods when the reply arrives.
 * After a code is sent, the send button is locked for a 60-second countdown, and the next button
 * is enabled only while both fields hold non-blank text.
 */
package com.quadalix.cn.password;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.CountTime_Thread;

/**
 * 手机找回密码，第一个页面，输入验证码等。
 */
public class FindPhonePwdActivity extends MyActivity {

    private TextView get_verify_code_text = null;//  获取验证码
    private EditText phone_edit = null;// 电话
    private EditText verify_edit = null;// 验证码
    private TextView next_text = null;//  下一步

    private CountTime_Thread time_Thread = null;

    private ProgressDialog mProgressDialog = null;

    private FindPhonePwdLogic mLogic = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_find_phone_pwd);

        init();

    }

    /**
     * Result code 12014 is the value PhoneSetPwdLogic sets after a successful reset. Any other
     * result, such as returning with the back button, leaves this screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 密码已重新设置，关闭本页面
        if(resultCode == 12014){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    private void init(){
        phone_edit = (EditText)findViewById(R.id.phone_edit);
        verify_edit = (EditText)findViewById(R.id.verify_edit);
        get_verify_code_text = (TextView)findViewById(R.id.get_verify_code_text);
        next_text = (TextView)findViewById(R.id.next_text);

        FindPhonePwdListener listener = new FindPhonePwdListener();
        findViewById(R.id.back_image).setOnClickListener(listener);
        next_text.setOnClickListener(listener);
        get_verify_code_text.setOnClickListener(listener);
        phone_edit.addTextChangedListener(listener);
        verify_edit.addTextChangedListener(listener);

        time_Thread = new CountTime_Thread(new Handler(), listener);

        mProgressDialog = new ProgressDialog(this, listener);

        // The logic is created last because it calls back into this activity. The receiver
        // registered here is unregistered in onDestroy.
        mLogic = new FindPhonePwdLogic(FindPhonePwdActivity.this);
        mLogic.onRegisterReceiver();
    }

    private void onGetVerfyCode(){
        get_verify_code_text.setText(R.string.regist_info_verify_code_get);
        get_verify_code_text.setClickable(true);
        get_verify_code_text.setFocusable(true);
        get_verify_code_text.setBackground(getResources().getDrawable(R.drawable.verify_bg));
    }

    /**
     * Called by the logic once the server accepts a code request. The button is disabled first so
     * a second tap cannot resend during the wait, and the label and the countdown both start at
     * 60.
     */
    protected void startCount(){
        get_verify_code_text.setClickable(false);
        get_verify_code_text.setFocusable(false);
        get_verify_code_text.setText(getString(R.string.regist_info_verify_code_reget, 60));
        get_verify_code_text.setBackground(getResources().getDrawable(R.drawable.verify_d_bg));
        time_Thread.startCount(60);
    }

    protected void onShowProgressDialog(int id){
        mProgressDialog.showDialog("", id);
    }

    protected void onCancelProgressDialog(){
        mProgressDialog.cancelDialog();
    }

    protected boolean isShowing(){
        return mProgressDialog.isShowing();
    }

    /**
     * Runs on every keystroke in either field and rechecks both. Text is trimmed, so a phone field
     * of three spaces counts as empty and next stays disabled.
     */
    protected void onShowBG(){
        String phone = phone_edit.getText().toString().trim();
        String verfy = verify_edit.getText().toString().trim();

        if(TextUtils.isEmpty(phone) || TextUtils.isEmpty(verfy)){
            next_text.setClickable(false);
            next_text.setBackground(getResources().getDrawable(R.drawable.login_in_d_bg));
        }else{
            next_text.setClickable(true);
            next_text.setBackground(getResources().getDrawable(R.drawable.login_in_bg));
        }
    }

    class FindPhonePwdListener implements View.OnClickListener, TextWatcher, CountTime_Thread.CountTime_Thread_CallBack,
            ProgressDialog.CancelListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_image:
                    finish();
                    break;
                case R.id.get_verify_code_text:
                    // Untrimmed text is passed, and the logic accepts only exactly 11 characters.
                    // For example, an 11-digit number with a trailing space has length 12 and is
                    // rejected.
                    mLogic.onGetMobilephoneVerifyCode(phone_edit.getText().toString());
                    break;
                case R.id.next_text:
                    mLogic.getVerifyMobilepResetPasswd(phone_edit.getText().toString(),
                            verify_edit.getText().toString());
                    break;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onShowBG();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void count(int num) {
            get_verify_code_text.setText(getString(R.string.regist_info_verify_code_reget, num));
            get_verify_code_text.setBackground(getResources().getDrawable(R.drawable.verify_d_bg));
        }

        @Override
        public void isOver() {
            onGetVerfyCode();
        }

        /**
         * Cancelling the dialog drops the application-wide TCP connection before hiding it.
         */
        @Override
        public void onCancel(String tag) {
            ((TeamApplication)getApplication()).getTcpManager().onDestroyTcp();
            mProgressDialog.cancelDialog();
        }
    }

}

/*
 * Runs the second step of phone password recovery: it shows the phone number passed from the first
 * step and takes a new password. Clicks, text edits and dialog cancellation go to one inner
 * listener, which calls PhoneSetPwdLogic. The logic reads the phone extra, sends the reset request
 * and, on success, sets result 12014 and finishes this activity. Save is enabled only while the
 * field is non-empty, and an eye icon toggles whether the password is shown.
 */
package com.quadalix.cn.password;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;

/**
 * 手机找回密码，第二个页面，设置密码等
 */
public class PhoneSetPwdActivity extends MyActivity {

    private TextView save_text = null;// 保存
    private TextView account_text;// 电话号码
    private EditText pwd_edit;// 密码
    private ImageView set_pwd_image;// 密码可见

    private PhoneSetPwdLogic mLogic = null;

    private ProgressDialog mProgressDialog = null;

    /**
     * Flipped on each eye-icon click and passed to onSetPwdVisible. It starts false, so the
     * password begins masked.
     */
    private boolean isChecked = false;// 是否密码可见

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_find_set_pwd);

        init();

    }

    @Override
    protected void onDestroy() {
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    private void init(){
        set_pwd_image = (ImageView)findViewById(R.id.set_pwd_image);
        account_text = (TextView)findViewById(R.id.account_text);
        pwd_edit = (EditText)findViewById(R.id.pwd_edit);
        save_text = (TextView)findViewById(R.id.save_text);

        isChecked = false;
        onSetPwdVisible(isChecked);

        PhoneSetPwdListener listener = new PhoneSetPwdListener();
        findViewById(R.id.back_image).setOnClickListener(listener);
        save_text.setOnClickListener(listener);
        set_pwd_image.setOnClickListener(listener);

        pwd_edit.addTextChangedListener(listener);

        mProgressDialog = new ProgressDialog(this, listener);

        onRegisterClick();

        // Created after the views are found because its constructor calls onShowAccount, which
        // writes to account_text.
        mLogic = new PhoneSetPwdLogic(PhoneSetPwdActivity.this);
        mLogic.onRegisterReceiver();
    }

    /**
     * The text is not trimmed, so a password of only spaces still enables save. The 6 to 16 length
     * rule is applied later, in the logic.
     */
    private void onRegisterClick(){
        String pwd = pwd_edit.getText().toString();
        if(!TextUtils.isEmpty(pwd)){
            save_text.setBackgroundResource(R.drawable.login_in_bg);
            save_text.setClickable(true);
        }else{
            save_text.setBackgroundResource(R.drawable.login_in_d_bg);
            save_text.setClickable(false);
        }
    }

    protected void onShowAccount(String account){
        account_text.setText(account);
    }

    /**
     * Switches only the input variation between visible and masked password, and swaps the eye
     * icon to match.
     */
    protected void onSetPwdVisible(boolean isChecked){
        if(isChecked){
            // The visible variation is set with TYPE_CLASS_TEXT, like the hidden branch.
            pwd_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            set_pwd_image.setImageResource(R.drawable.set_pwd);
        }else{
            pwd_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            set_pwd_image.setImageResource(R.drawable.set_not_pwd);
        }
    }

    /**
     * Always shows the same processing message; the first screen instead passes the message id in.
     */
    protected void onShowProgressDialog(){
        mProgressDialog.showDialog("", R.string.audir_processing_prompt);
    }

    protected void onCancelProgressDialog(){
        mProgressDialog.cancelDialog();
    }

    protected boolean isShowing(){
        return mProgressDialog.isShowing();
    }

    class PhoneSetPwdListener implements View.OnClickListener, ProgressDialog.CancelListener, TextWatcher{

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onRegisterClick();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_image:
                    finish();
                    break;
                case R.id.save_text:
                    // Raw text is passed, and the logic enforces the length range.
                    mLogic.onResetUserPassword(pwd_edit.getText().toString());
                    break;
                case R.id.set_pwd_image:
                    isChecked = !isChecked;
                    onSetPwdVisible(isChecked);
                    break;
            }
        }

        @Override
        public void onCancel(String tag) {
            // Drops the TCP connection through the logic, then hides the dialog.
            mLogic.onCancelDialog();
            mProgressDialog.cancelDialog();
        }
    }

}

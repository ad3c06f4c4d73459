/*
 * Screen for changing a password by entering the old one, a new one and a confirmation. One inner
 * listener handles back and save clicks, progress-dialog cancellation and text changes in all
 * three fields, passing the work to SetPasswordLogic. That logic is created with this activity and
 * registers a receiver that onDestroy unregisters.
 */
package com.quadalix.cn.password;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;

/**设置密码*/
public class SetPasswordActivity extends MyActivity {

    private EditText original_password_edit;// 原始密码
    private EditText new_password_edit;// 新密码
    private EditText confirm_password_edit;// 确认密码

    private SetPasswordLogic mLogic;

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_password);

        init();
    }

    private void init(){
        SetPasswordListener listener = new SetPasswordListener();
        findViewById(R.id.back_image).setOnClickListener(listener);

        original_password_edit = (EditText)findViewById(R.id.original_password_edit);
        new_password_edit = (EditText)findViewById(R.id.new_password_edit);
        confirm_password_edit = (EditText)findViewById(R.id.confirm_password_edit);
        findViewById(R.id.save_text).setOnClickListener(listener);

        original_password_edit.addTextChangedListener(listener);
        new_password_edit.addTextChangedListener(listener);
        confirm_password_edit.addTextChangedListener(listener);

        // Here cancelling the dialog only hides it; unlike the recovery screens, there is no TCP
        // teardown.
        mProgressDialog = new ProgressDialog(this, listener);

        mLogic = new SetPasswordLogic(this);
        mLogic.onRegisterReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLogic.onUnRegisterReceiver();
    }

    protected void onShowProgressDialog(){
        mProgressDialog.showDialog("", R.string.audir_processing_prompt);
    }

    protected void onCancelProgressDialog(){
        mProgressDialog.cancelDialog();
    }

    class SetPasswordListener implements View.OnClickListener, ProgressDialog.CancelListener, TextWatcher{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_image:
                    finish();
                    break;
                case R.id.save_text:
                    // All three values are passed untrimmed in one call.
                    mLogic.onChangePasswd(original_password_edit.getText().toString(),
                            new_password_edit.getText().toString(),
                            confirm_password_edit.getText().toString());
                    break;
            }
        }

        @Override
        public void onCancel(String tag) {
            onCancelProgressDialog();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // One watcher serves all three fields, so the field that has focus decides which logic
            // method gets the text. For example, typing in the confirmation field goes to
            // inputConfirmPassword. A change while none of the three has focus is ignored.
            if (new_password_edit.hasFocus()){
                mLogic.inputNewPassword(new_password_edit, s.toString());
            }else if(original_password_edit.hasFocus()){
                mLogic.inputOldPassword(original_password_edit, s.toString());
            }else if(confirm_password_edit.hasFocus()){
                mLogic.inputConfirmPassword(confirm_password_edit, s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}

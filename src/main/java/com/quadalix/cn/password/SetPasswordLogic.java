/*
 * Connects the password screen to the server over the app's TCP channel. The input methods cap
 * each field, and onChangePasswd validates and queues the request. Replies arrive as broadcasts,
 * which the receiver filters for type 103. The new password is kept between sending and the reply
 * so that onRevChangePasswd can store it.
 */
package com.quadalix.cn.password;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.EditText;

import com.quadalix.service.R;

import org.talbenor.data.LoginInfo;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

/**
 * 修改密码: checks the three fields, sends the change (103) and handles the reply. On success the
 * stored login takes the new password.
 */
public class SetPasswordLogic {

    /** Passwords are 6 to 16 characters (regist_info_pwd_hint_input_tips). */
    private static final int PASSWD_MIN = 6;
    private static final int PASSWD_MAX = 16;

    private TeamApplication mApp;
    private SetPasswordActivity mActivity;
    private PasswdPackage mPackage;
    private TeamToast mToast;
    private SetPasswordReceiver mReceiver;

    private String old_passwd = "";
    private String new_passwd = "";
    private String confirm_passwd = "";

    public SetPasswordLogic(SetPasswordActivity activity){
        this.mActivity = activity;
        this.mApp = (TeamApplication) activity.getApplication();
        this.mPackage = PasswdPackage.getInstance(mApp);
        this.mToast = TeamToast.getToast(activity);
    }

    /**
     * A second register replaces mReceiver, so the earlier receiver can no longer be unregistered.
     * Each register should be matched by one onUnRegisterReceiver.
     */
    protected void onRegisterReceiver(){
        mReceiver = new SetPasswordReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quadalix.service.data.JsonClient.Action");
        mActivity.registerReceiver(mReceiver, filter);
    }

    protected void onUnRegisterReceiver(){
        mActivity.unregisterReceiver(mReceiver);
    }

    // Input longer than 16 characters is refused: the field goes back to its last accepted text.

    protected void inputOldPassword(EditText edit, String passwd){
        old_passwd = onInputPassword(edit, passwd, old_passwd);
    }

    protected void inputNewPassword(EditText edit, String passwd){
        new_passwd = onInputPassword(edit, passwd, new_passwd);
    }

    protected void inputConfirmPassword(EditText edit, String passwd){
        confirm_passwd = onInputPassword(edit, passwd, confirm_passwd);
    }

    /**
     * If the last accepted text has 16 characters, a 17th keystroke restores those 16 and moves
     * the cursor to their end. setSelection needs the restored length, not the typed one.
     */
    private String onInputPassword(EditText edit, String passwd, String last){
        if(passwd.length() > PASSWD_MAX){
            edit.setText(last);
            edit.setSelection(last.length());
            return last;
        }
        return passwd;
    }

    /** 发送修改密码*/
    protected void onChangePasswd(String old_passwd, String new_passwd, String confirm_passwd){
        // Checks run in order and stop at the first failure, each with its own toast.
        if(TextUtils.isEmpty(old_passwd)){
            mToast.showToast(R.string.login_password_hint);
            return;
        }
        // A new password of 5 characters is rejected, while one of 6 passes.
        if(TextUtils.isEmpty(new_passwd) || new_passwd.length() < PASSWD_MIN || new_passwd.length() > PASSWD_MAX){
            mToast.showToast(R.string.regist_info_pwd_hint_input_tips);
            return;
        }
        if(!new_passwd.equals(confirm_passwd)){
            mToast.showToast("两次输入的新密码不一致");
            return;
        }
        // Saved before sending, because onRevChangePasswd reads this field, not the reply, to
        // update the stored login.
        this.new_passwd = new_passwd;
        mActivity.onShowProgressDialog();
        byte[] data = mPackage.getChangePasswdJson(mApp.getUserInfo().getUser_id(), old_passwd, new_passwd);
        mApp.getTcpManager().onAddSendData(true, data);
    }

    /** 收到修改密码结果*/
    protected void onRevChangePasswd(String json){
        // The dialog closes before either outcome, and a result below 20000 counts as success.
        int result = mPackage.getJsonResult(json);
        mActivity.onCancelProgressDialog();
        if(result < 20000){
            LoginInfo login = mApp.getLoginInfo();
            login.setPassword(new_passwd);
            // The stored login is updated before finish, so the saved credentials already hold the
            // new password when the screen closes.
            mApp.getSQLiteHelper().updateLogin(mApp, login);
            mToast.showToast(R.string.find_set_pwd_success);
            mActivity.finish();
        }else{
            mToast.showToast(R.string.find_set_pwd_failed);
        }
    }

    private class SetPasswordReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is shared by all server replies, so both the action and the type are
            // checked.
            if("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())){
                int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
                // 103 is the reply to the password change
                if(type == 103){
                    String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
                    onRevChangePasswd(json);
                }
            }
        }
    }
}

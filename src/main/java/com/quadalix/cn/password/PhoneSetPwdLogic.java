/*
 * Handles the reset request for the second recovery screen. It takes the phone number from the
 * launching intent, checks the new password's length, sends a reset packet over TCP, and handles
 * the reply that PhoneSetPwdReceiver forwards. On success it returns result 12014, which makes the
 * first screen close as well.
 */
package com.quadalix.cn.password;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.quadalix.service.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

/**
 * 手机找回密码设置密码类
 */
public class PhoneSetPwdLogic {

    private TeamApplication mApp = null;
    private PhoneSetPwdActivity mActivity = null;
    private PasswdPackage mPackage = null;
    private TeamToast mToast = null;

    private PhoneSetPwdReceiver mReceiver = null;

    /**
     * Read once from the intent's phone extra, which FindPhonePwdLogic fills with the verified
     * number.
     */
    private final String phone;

    public PhoneSetPwdLogic(PhoneSetPwdActivity activity){
        this.mActivity = activity;
        this.mApp = (TeamApplication)activity.getApplication();
        this.mPackage = PasswdPackage.getInstance(mApp);
        this.mToast = TeamToast.getToast(activity);

        Intent intent = activity.getIntent();
        phone = intent.getStringExtra("phone");

        activity.onShowAccount(phone);
    }

    protected void onRegisterReceiver(){
        mReceiver = new PhoneSetPwdReceiver(PhoneSetPwdLogic.this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quadalix.service.data.JsonClient.Action");
        mActivity.registerReceiver(mReceiver, filter);
    }

    protected void onUnRegisterReceiver(){
        mActivity.unregisterReceiver(mReceiver);
    }

    /** 发送消息*/
    protected void onResetUserPassword(String passwd){
        // Length must be 6 to 16 inclusive. For example, 5 characters are rejected, while 6 or 16
        // pass.
        if(TextUtils.isEmpty(passwd) || passwd.length() < 6 || passwd.length() > 16){
            mToast.showToast(R.string.regist_info_pwd_hint_input_tips);
            return;
        }
        mActivity.onShowProgressDialog();
        byte[] data = mPackage.onResetUserPassword(phone, passwd);
        mApp.getTcpManager().onLoginConnect("server.example", 37850, data);
    }

    /** 收到消息*/
    protected void onRevResetUserPassword(String json){
        int result = mPackage.getJsonResult(json);
        mActivity.onCancelProgressDialog();
        if (result < 20000){
            mToast.showToast(R.string.find_set_pwd_success);
            // The result is set before finish so it reaches FindPhonePwdActivity.onActivityResult.
            mActivity.setResult(12014);
            mActivity.finish();
        }else{
            mToast.showToast(R.string.find_set_pwd_failed);
        }
    }

    /** 取消*/
    protected void onCancelDialog(){
        mApp.getTcpManager().onDestroyTcp();
    }
}

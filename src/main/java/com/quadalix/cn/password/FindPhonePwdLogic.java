/*
 * Validates input from FindPhonePwdActivity, builds request packets through PasswdPackage and
 * sends them with the application's TCP manager. Replies arrive later as broadcasts that
 * FindPhonePwdReceiver forwards to the onRev methods. A successful code check opens
 * PhoneSetPwdActivity with the phone number remembered from the request.
 */
package com.quadalix.cn.password;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.quadalix.service.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

/**
 * 手机找回密码逻辑类
 */
public class FindPhonePwdLogic {

    private TeamApplication mApplication = null;
    private FindPhonePwdActivity mActivity = null;
    private PasswdPackage mPackage = null;
    private TeamToast mToast = null;
    private FindPhonePwdReceiver mReceiver = null;

    private String phone = null;

    public FindPhonePwdLogic(FindPhonePwdActivity activity){
        this.mActivity = activity;
        this.mApplication = (TeamApplication) activity.getApplication();
        this.mPackage = PasswdPackage.getInstance(mApplication);
        this.mToast = TeamToast.getToast(activity);
    }

    /**
     * On API 33 and later the not-exported flag is passed, so the receiver takes no broadcasts
     * from other apps.
     */
    protected void onRegisterReceiver(){
        mReceiver = new FindPhonePwdReceiver(FindPhonePwdLogic.this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quadalix.service.data.JsonClient.Action");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(mReceiver, filter);
        }
    }

    protected void onUnRegisterReceiver(){
        mActivity.unregisterReceiver(mReceiver);
    }

    /**
     * 获取验证码
     * @param phone
     */
    protected void onGetMobilephoneVerifyCode(String phone){
        // Only length is checked: exactly 11 characters, digits or not. An empty or 10-digit entry
        // shows the hint toast and sends nothing.
        if(TextUtils.isEmpty(phone) || phone.length() != 11){
            mToast.showToast(R.string.regist_info_phone_number_hint);
            return;
        }
        mActivity.onShowProgressDialog(R.string.regist_getcode_progress);
        byte[] data = mPackage.getMobilephoneVerifyCode(phone);
        mApplication.getTcpManager().onLoginConnect("server.example", 37850, data);
    }

    /**
     * 获取验证码后反馈
     * @param json
     */
    protected void onRevGetMobilephoneVerifyCode(String json){
        mActivity.onCancelProgressDialog();
        // Results below 20000 count as success. A reply with no result field, or one that cannot
        // be parsed, gives 20000 and therefore counts as failure.
        int result = mPackage.getJsonResult(json);
        if(result < 20000){
            mToast.showToast(R.string.regist_getcode_sended);
            // The 60-second lock starts only after the server accepts, so a failed request leaves
            // the button usable.
            mActivity.startCount();
        }else{
            mToast.showToast(R.string.regist_getcode_failed);
        }
    }

    /**
     * 进入下一步
     * @param phone
     * @param verify_code
     */
    protected void getVerifyMobilepResetPasswd(String phone, String verify_code){
        if(TextUtils.isEmpty(phone) || phone.length() != 11){
            mToast.showToast(R.string.regist_info_phone_number_hint);
            return;
        }
        if (TextUtils.isEmpty(verify_code)){
            mToast.showToast(R.string.regist_info_verify_code_input_tips);
            return;
        }
        mActivity.onShowProgressDialog(R.string.verify_processing_prompt);
        // Stored before sending so the reply handler can forward the number that was verified.
        this.phone = phone;
        byte[] data = mPackage.onVerifyMobilePhoneVerifyCode(phone, verify_code);
        mApplication.getTcpManager().onLoginConnect("server.example", 37850, data);
    }

    /** 获取讯息反馈*/
    protected void onRevVerifyMobilePhoneVerifyCode(String json){
        // Below 20000 opens the reset screen. 20036 and 20064 get their own messages, and anything
        // else, including the 20000 parse fallback, gets the generic failure toast.
        int result = mPackage.getJsonResult(json);
        mActivity.onCancelProgressDialog();
        if (result < 20000){
            Intent intent = new Intent(mActivity, PhoneSetPwdActivity.class);
            intent.putExtra("phone", phone);// 电话
            // Started for a result so the first screen can close when the reset screen returns
            // 12014.
            mActivity.startActivityForResult(intent, 1);
        }else if(result == 20036){
            mToast.showToast(R.string.find_pwd_account_no_regist);
        }else if(result == 20064){
            mToast.showToast(R.string.regist_verifycode_error);
        }else{
            mToast.showToast(R.string.find_pwd_failed);
        }
    }
}

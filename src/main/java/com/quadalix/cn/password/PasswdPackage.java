/*
 * Builds outgoing request packets and reads result codes from replies for the password screens.
 * Each builder puts URL-encoded fields into a JSON object and asks the application's ClientAPI to
 * wrap that text in a packet of a given type. It returns the packet bytes, or null if packing
 * reports failure or anything throws. One lazily created instance is shared by all callers.
 */
package com.quadalix.cn.password;

import android.content.Context;

import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

/**
 * 密码打包拆包类
 */
public class PasswdPackage {

    private volatile static PasswdPackage mPackage = null;

    private ClientAPI mClientAPI = null;
    private TeamApplication mApp = null;
    private TextLogic mText = null;

    private PasswdPackage(Context context){
        this.mApp = (TeamApplication)context.getApplicationContext();
        this.mClientAPI = mApp.getClientAPI();
        this.mText = TextLogic.getInstance();
    }

    public static PasswdPackage getInstance(Context context){
        if(mPackage == null){
            mPackage = new PasswdPackage(context);
        }
        return mPackage;
    }

    /**验证返回的消息*/
    public int getJsonResult(String json){
        // Default kept when the reply has no result, a null result, or fails to parse. Callers
        // treat below 20000 as success, so this default reads as failure.
        int result = 20000;
        JSONObject item;
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            // A reply whose top-level value is not a JSON object fails this cast and lands in the
            // catch, keeping 20000.
            item = (JSONObject) jsonParser.nextValue();
            if (!item.isNull("result")) {
                result = item.getInt("result");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /** 修改密码*/
    public byte[] getChangePasswdJson(int user_id, String old_passwd, String new_passwd){
        JSONObject item = null;
        try {
            item = new JSONObject();
            item.put("user_id", user_id);
            item.put("old_passwd", mText.enCodeUrl(old_passwd));
            item.put("new_passwd", mText.enCodeUrl(new_passwd));

            OUT_REQUEST_DATA request = new OUT_REQUEST_DATA();
            // onCreatePacket fills the request and returns whether it succeeded. On false the
            // method falls through to return null.
            if(mClientAPI.onCreatePacket(request, 103, item.toString())){
                return request.GetByteBufferBytes();
            }
        }catch(Exception e){}
        return null;
    }

    /** 获取验证码*/
    public byte[] getMobilephoneVerifyCode(String phone){
        JSONObject item = null;
        try {
            item = new JSONObject();
            item.put("mobile_phone", mText.enCodeUrl(phone));

            OUT_REQUEST_DATA request = new OUT_REQUEST_DATA();
            if(mClientAPI.onCreatePacket(request, 10, item.toString())){
                return request.GetByteBufferBytes();
            }
        }catch(Exception e){}
        return null;
    }

    /** 验证验证码*/
    public byte[] onVerifyMobilePhoneVerifyCode(String phone, String verify_code){
        JSONObject item;
        try {
            item = new JSONObject();
            item.put("mobile_phone", mText.enCodeUrl(phone));
            item.put("verify_code", mText.enCodeUrl(verify_code));

            OUT_REQUEST_DATA request = new OUT_REQUEST_DATA();
            if(mClientAPI.onCreatePacket(request, 11, item.toString())){
                return request.GetByteBufferBytes();
            }
        }catch(Exception e){}
        return null;
    }

    /** 设置密码*/
    public byte[] onResetUserPassword(String phone, String passwd){
        JSONObject item;
        try {
            item = new JSONObject();
            // The phone number goes under user_account here, not under mobile_phone as in the two
            // verification requests.
            item.put("user_account", mText.enCodeUrl(phone));
            item.put("new_passwd", mText.enCodeUrl(passwd));

            OUT_REQUEST_DATA request = new OUT_REQUEST_DATA();
            if(mClientAPI.onCreatePacket(request, 14, item.toString())){
                return request.GetByteBufferBytes();
            }
        }catch(Exception e){}
        return null;
    }
}

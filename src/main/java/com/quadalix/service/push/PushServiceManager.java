/*
 * Reports this device's push token to the server over the app's TCP connection. Huawei devices get
 * a token from the Huawei push agent and receive messages through PushCallback. Other devices use
 * a Xiaomi regId passed in through onGetTokenXiaomi. Every upload goes through
 * onAndroidUpdatePushToken, which builds a LoginPackage packet with a type code (1 for Huawei, 2
 * for Xiaomi, 99 when no token is known) and marks the manager as connected.
 */
package com.quadalix.service.push;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.quadalix.cn.login.LoginPackage;
import com.huawei.android.hms.agent.HuaweiAgent;
import com.huawei.android.hms.agent.HuaweiPushRevicer;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNormalMsgHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.AndroidSystem;
import org.talbenor.system.UserConfig;

public class PushServiceManager {

    private static PushServiceManager mService;
    private AndroidSystem mSystem;
    private String huawei_token, mRegId;
    private TeamApplication mApp;
    private PushCallback mPushCallback;
    /**
     * Stays false until the first token upload; onGetTokenXiaomi sends at once only after that.
     */
    private boolean isConnect;


    public static PushServiceManager getInstance(Context context){
        if(mService == null){
            mService = new PushServiceManager(context);
        }
        return mService;
    }

    private PushServiceManager(Context context){
        mApp = (TeamApplication) context.getApplicationContext();
        mSystem = AndroidSystem.getInstance();
        mPushCallback = new PushCallback();
    }

    /**
     * Both methods return whatever AndroidSystem.getCurProcessName reports for the named process
     * of this package.
     */
    public boolean onStartNotifyService(){
        String process_name = "com.quadalix.service:NotifyService";
        return mSystem.getCurProcessName(mApp, process_name);
    }

    public boolean onStartKeepService() {
        String process_name = "com.quadalix.service:KeepService";
        return mSystem.getCurProcessName(mApp, process_name);
    }

    public void onConnectHuawei(Activity activity){
        // The manufacturer must match exactly and case-sensitively; other devices skip the Huawei
        // connect.
        if(Build.MANUFACTURER.equals("HUAWEI")){
            HuaweiAgent.connect(activity, new ConnectHandler() {

                @Override
                public void onConnect(int rst) {

                }
            });
        }
    }

    public void onGetTokenHuawei(){
        if(Build.MANUFACTURER.equals("HUAWEI")){
            // Clearing first leaves this manager's PushCallback as the only one receiving tokens
            // and messages.
            HuaweiPushRevicer.clearPushCallback();
            HuaweiPushRevicer.registerPushCallback(mPushCallback);

            HuaweiAgent.Push.getToken(new GetTokenHandler() {

                @Override
                public void onResult(int rtnCode) {
                    // A non-zero result code falls back to the stored Xiaomi regId, or reports 99
                    // with empty tokens. On success nothing is sent here, because the token
                    // arrives later through PushCallback.onToken.
                    if(rtnCode != 0){
                        if(TextUtils.isEmpty(mRegId)){
                            onAndroidUpdatePushToken(99, "", "");
                        }else{
                            onAndroidUpdatePushToken(2, "", mRegId);
                        }
                    }
                }
            });

            HuaweiAgent.Push.enableReceiveNormalMsg(true, new EnableReceiveNormalMsgHandler() {
                @Override
                public void onResult(int rst) {
                }
            });
        }else{
            // Non-Huawei devices report the regId if one has arrived already, otherwise 99.
            if(TextUtils.isEmpty(mRegId)){
                onAndroidUpdatePushToken(99, "", "");
            }else{
                onAndroidUpdatePushToken(2, "", mRegId);
            }
        }
    }

    /**
     * A regId that arrives before any upload is only stored; the next onGetTokenHuawei call sends
     * it.
     */
    public void onGetTokenXiaomi(String regId){
        mRegId = regId;
        if(isConnect){
            onAndroidUpdatePushToken(2, "", mRegId);
        }
    }

    private void onAndroidUpdatePushToken(int type, String huawei_token, String xiaomi_regid) {
        isConnect = true;

        // Manufacturer, model and Android release joined by single spaces.
        String mobtype = Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
        byte[] data = LoginPackage.getInstance(mApp).onAndroidUpdatePushToken(type, mobtype, huawei_token, xiaomi_regid);
        mApp.getTcpManager().onLogicSetTeam(data);
    }

    class PushCallback implements HuaweiPushRevicer.IPushCallback{

        @Override
        public void onToken(String token) {
            huawei_token = token;
            onAndroidUpdatePushToken(1, huawei_token, "");
        }

        @Override
        public void onPushMsg(String s) {
            int user_id = mApp.getUserInfo().getUser_id();
            UserConfig config = UserConfig.getIntence(mApp, user_id);
            // Vibration, sound and the notification happen only when the user's MsgPush setting is
            // on; otherwise the message is dropped.
            if (config.getMsgPush()) {
                config.msgTipsShake();// 震动
                config.msgTipsSound();// 提示音
                PushNotification.getInstance(mApp).pushinfoNotify(mApp, s);
            }
        }
    }
}

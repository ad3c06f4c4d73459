/*
 * Forwards JSON replies broadcast by the networking layer to FindPhonePwdLogic, choosing the
 * handler by the integer type extra. Type 10 goes to the code-request reply and type 11 to the
 * code-check reply, and other types are ignored.
 */
package com.quadalix.cn.password;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 手机找回密码广播类
 */
public class FindPhonePwdReceiver extends BroadcastReceiver {

    private FindPhonePwdLogic mLogic = null;

    public FindPhonePwdReceiver(FindPhonePwdLogic logic){
        this.mLogic = logic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
            // A missing type extra defaults to 0, which matches no case and is dropped.
            int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
            switch (type) {
                case 10:
                    String verify_json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
                    mLogic.onRevGetMobilephoneVerifyCode(verify_json);
                    break;
                case 11:
                    String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
                    mLogic.onRevVerifyMobilePhoneVerifyCode(json);
                    break;
            }
        }
    }


}

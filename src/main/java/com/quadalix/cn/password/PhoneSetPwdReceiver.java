/*
 * Passes JSON replies of broadcast type 14 to PhoneSetPwdLogic.onRevResetUserPassword and ignores
 * every other type, including the 0 default for a missing type extra.
 */
package com.quadalix.cn.password;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PhoneSetPwdReceiver extends BroadcastReceiver {

    private PhoneSetPwdLogic mLogic = null;

    public PhoneSetPwdReceiver(PhoneSetPwdLogic logic){
        this.mLogic = logic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())){
            int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
            if(type == 14){
                String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
                mLogic.onRevResetUserPassword(json);
            }
        }
    }
}

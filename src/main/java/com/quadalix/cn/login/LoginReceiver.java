/*
 * Forwards login-stage broadcasts to the LoginLogic given at construction. For the JsonClient
 * action, it reads the integer type extra (0 if absent) and passes the json extra to the matching
 * LoginLogic method for types 13 and 105, ignoring other types. The Connect action calls
 * onConnectFailed.
 */
package com.quadalix.cn.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LoginReceiver extends BroadcastReceiver {

    private LoginLogic mLogic;

    public LoginReceiver(LoginLogic mLogic) {
        this.mLogic = mLogic;
    }

    @Override
    public void onReceive(Context mContext, Intent intent) {
        if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
            int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
            switch (type) {
                case 13:
                    mLogic.onRevGetLogicAddr(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                    break;
                case 105:
                    mLogic.onRevUserVerifyLogin(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                    break;
            }
        } else if ("com.quadalix.service.data.Connect.Action".equals(intent.getAction())) {
            mLogic.onConnectFailed();
        }
    }

}

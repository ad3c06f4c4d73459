/*
 * Helper behind WelcomeActivity that starts the login and register screens for a result and
 * listens, through WelcomeReceiver, for JsonClient broadcasts. A type-106 broadcast whose JSON
 * result is below 20000 opens MainActivity and closes the guide screen.
 */
package com.quadalix;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.Context;
import android.os.Build;

import com.quadalix.cn.login.LoginActivity;
import com.quadalix.cn.login.LoginPackage;
import com.quadalix.cn.main.MainActivity;
import com.quadalix.cn.register.RegisterActivity;

import org.talbenor.data.TeamApplication;

public class WelcomeLogic {

    private TeamApplication mApp;
    private WelcomeActivity mActivity;
    private WelcomeReceiver mReceiver;

    public WelcomeLogic(WelcomeActivity activity) {
        mActivity = activity;
        mApp = (TeamApplication) activity.getApplication();
    }

    protected void onRegisterReceiver() {
        mReceiver = new WelcomeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.quadalix.service.data.JsonClient.Action");
        // On API 33 and later, RECEIVER_NOT_EXPORTED limits the receiver to broadcasts sent from
        // within the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(mReceiver, intentFilter);
        }
    }

    protected void onUnRegisterReceiver() {
        mActivity.unregisterReceiver(mReceiver);
    }

    protected void onInitData() {
        onRegisterReceiver();
    }

    protected void onGotLogin() {
        Intent intent = new Intent(mActivity, LoginActivity.class);
        // Both screens use request code 1; WelcomeActivity reacts only to the result code.
        mActivity.startActivityForResult(intent, 1);
    }

    protected void onGotApply() {
        Intent intent = new Intent(mActivity, RegisterActivity.class);
        mActivity.startActivityForResult(intent, 1);
    }

    protected void onRevSetLoginTeam(String json){
        // Example: a result of 10000 opens MainActivity, while 20000 or higher leaves the guide
        // screen as it is.
        if(LoginPackage.getInstance(mApp).getJsonResult(json) < 20000){
            Intent intent = new Intent(mActivity, MainActivity.class);
            mActivity.startActivity(intent);
            mActivity.finish();
        }
    }

}

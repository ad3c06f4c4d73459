/*
 * Listens for JsonClient broadcasts and forwards only the employee-info reply's JSON to the
 * StaffInfoLogic it was built with, which parses it into the shown item.
 */
package com.quadalix.cn.depart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StaffInfoReceiver extends BroadcastReceiver {

    private StaffInfoLogic mLogic;

    public StaffInfoReceiver(StaffInfoLogic mLogic){
        this.mLogic = mLogic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 114: employee info reply
        if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction()) && intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0) == 114) {

            // A missing json extra is passed on as null.
            String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
            mLogic.onRevEmployeInfo(json);
        }
    }

}

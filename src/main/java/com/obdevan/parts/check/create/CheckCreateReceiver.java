/*
 * Listens for the JSON client broadcast registered by CheckCreateLogic. It reads the type extra,
 * with 0 as default, and only for type 230 passes the JSON extra to onRevCreatePartsApproval;
 * other types are ignored.
 */
package com.obdevan.parts.check.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 创建盘点单页面广播监听
 */
public class CheckCreateReceiver extends BroadcastReceiver{

    private CheckCreateLogic mLogic;

    public CheckCreateReceiver(CheckCreateLogic logic){
        this.mLogic = logic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.quadalix.service.data.JsonClient.Action".equals(action)){
            int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
            switch (type){
                case 230:
                    String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
                    mLogic.onRevCreatePartsApproval(json);
                    break;
            }
        }
    }

}

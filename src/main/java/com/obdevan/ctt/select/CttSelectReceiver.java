/*
 * Listens for JSON-client broadcasts between onInitData and onDestroy of the selection screen. It
 * routes the JSON payload by message type to the matching reply handler on CttSelectLogic. Types
 * 278 and 279 share one handler, and unknown types are ignored.
 */
package com.obdevan.ctt.select;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CttSelectReceiver extends BroadcastReceiver {

    private CttSelectLogic mLogic;

    public CttSelectReceiver(CttSelectLogic logic){
        this.mLogic = logic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
            // A missing type reads as 0, which matches no case.
            int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
            switch (type){
                case 171:
                    mLogic.onRevGetCustomerGroup(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                    break;
                case 172:
                    mLogic.onRevGetCustomerList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                    break;
                case 278:
                case 279:
                    mLogic.onRevGetContacterList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                    break;
            }
        }
    }
}

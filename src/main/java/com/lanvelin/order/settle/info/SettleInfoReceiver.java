/*
 * Receives JsonClient broadcasts for the settle detail screen and sends each reply's JSON, chosen
 * by its type extra, to the matching SettleInfoLogic handler; other types are ignored.
 */
package com.lanvelin.order.settle.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SettleInfoReceiver extends BroadcastReceiver {

    private SettleInfoLogic mLogic;

    public SettleInfoReceiver (SettleInfoLogic logic) {
        this.mLogic = logic;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {

            // A missing type extra reads as 0, which matches no case.
            int command = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
            String json;

            switch (command) {

                // order info
                case 193:
                    // Each handled type reads the JSON extra and passes it to the logic as is,
                    // null if the extra is absent.
                    json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
                    mLogic.onRevGetLanveLinInfo(json);
                    break;
                // settle info
                case 284:
                    json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
                    mLogic.onRevGetLanveLinSettleInfo(json);
                    break;
                // settle log list
                case 285:
                    json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
                    mLogic.onRevGetLanveLinSettleLogList(json);
                    break;
            }
        }
    }
}

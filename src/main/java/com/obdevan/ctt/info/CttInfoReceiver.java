/*
 * Receives broadcasts that carry a message type and a JSON string, and passes the JSON to one of
 * two handlers on the supplied logic object according to the type. Other actions and types are
 * ignored.
 */
package com.obdevan.ctt.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CttInfoReceiver extends BroadcastReceiver {

    private CttInfoLogic mLogic;

    public CttInfoReceiver(CttInfoLogic logic){
        this.mLogic = logic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
            // A missing type extra reads as 0. That matches no case, so the broadcast is dropped.
            int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
            switch (type){
                case 263:
                    mLogic.onRevGetContacterInfo(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                    break;
                case 201:
                    mLogic.onRevGetContacterRelateLanveLinList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                    break;
            }
        }
    }
}

/*
 * Receives the JsonClient broadcasts that PartsInputLogic registers for and routes them by the
 * integer type extra: types 221 and 241 reload the parts list, and type 220 reloads the classes.
 */
package com.obdevan.parts.input;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PartsInputReceiver extends BroadcastReceiver {

    private PartsInputLogic mLogic;

    public PartsInputReceiver(PartsInputLogic mLogic){
        this.mLogic = mLogic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())){
            // A missing type reads as 0, which matches no case, so the broadcast is ignored.
            int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
            switch(type){
                case 221:
                case 241:
                    mLogic.onRevGetWarehousePartsList();
                    break;
                case 220:
                    mLogic.onRevGetWarehousePartsClass(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                    break;

            }
        }
    }
}

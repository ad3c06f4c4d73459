/*
 * Forwards broadcasts to AllotOrderLogic. JSON replies are routed by their integer type, and
 * location broadcasts pass their item straight to onRevLocation, which handles a null item.
 */
package com.lanvelin.order.allot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AllotOrderReceiver extends BroadcastReceiver{

    private AllotOrderLogic mLogic;

    public AllotOrderReceiver(AllotOrderLogic mLogic) {
        this.mLogic = mLogic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())){
            // A missing type reads as 0 and falls to default, so it is ignored; 198 goes to the
            // list handler and 190 to the status handler.
            int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
            switch (type) {
                case 198:
                    mLogic.onRevGetLanveLinInfoList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                    break;
                case 190:
                    mLogic.onRevUpdateLanveLinStatus(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                    break;
                default:
                    break;
            }
        }else if("com.quadalix.service.data.Location.Action".equals(intent.getAction())){
            mLogic.onRevLocation(intent.getParcelableExtra("com.quadalix.service.data.Location.item"));
        }
    }

}

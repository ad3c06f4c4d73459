/*
 * Listens for one broadcast action and forwards the JSON string extra to the selection logic given
 * at construction, choosing the handler by an integer type extra.
 */
package com.lanvelin.order.select.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OrderUserSelectReceiver extends BroadcastReceiver {

    private OrderUserSelectLogic mLogic;

    public OrderUserSelectReceiver(OrderUserSelectLogic logic){
        this.mLogic = logic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())){
            int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
            // A missing type extra reads as 0, which matches no case, and any unlisted type is
            // dropped; codes 110 and 111 share one handler.
            switch (type){
                case 110:
                case 111:
                    mLogic.onRevTeamOrganization(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                    break;
                case 299:
                    mLogic.onRevGetUserHandleBillCount(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                    break;
            }
        }
    }
}

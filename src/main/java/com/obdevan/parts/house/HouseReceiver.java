/*
 * Listens for the JSON client broadcast and hands type 214 replies, with their JSON text, to
 * HouseLogic.onRevGetWarehouseList; other types are ignored.
 */
package com.obdevan.parts.house;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HouseReceiver extends BroadcastReceiver {

    private HouseLogic mLogic;

    public HouseReceiver(HouseLogic mLogic) {
        this.mLogic = mLogic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
            // A missing type defaults to 0, which matches no case.
            int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
            switch (type) {
                case 214:
                    String getWarehouseList = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
                    mLogic.onRevGetWarehouseList(getWarehouseList);
                    break;
            }
        }
    }
}

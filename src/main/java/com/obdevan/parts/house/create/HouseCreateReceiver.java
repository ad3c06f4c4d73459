/*
 * Listens for the JSON client broadcast and passes type 216 replies, with their JSON text, to
 * HouseCreateLogic.onRevCreateWarehouse; other types are ignored.
 */
package com.obdevan.parts.house.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HouseCreateReceiver extends BroadcastReceiver {

    private HouseCreateLogic mLogic;

    public HouseCreateReceiver(HouseCreateLogic mLogic) {
        this.mLogic = mLogic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
            // A missing type falls back to 0, which matches no case.
            int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
            switch (type) {
                case 216:
                    String createWarehouseJson = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
                    mLogic.onRevCreateWarehouse(createWarehouseJson);
                    break;
            }
        }
    }
}

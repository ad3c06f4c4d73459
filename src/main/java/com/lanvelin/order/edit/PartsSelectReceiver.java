/*
 * Listens for the JsonClient action broadcast, and for reply types 221 and 241 asks the logic to
 * handle the warehouse parts list. The type defaults to 0 when the extra is missing, which matches
 * no case, and other actions are ignored.
 */
package com.lanvelin.order.edit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PartsSelectReceiver extends BroadcastReceiver {

    private PartsSelectLogic mLogic;

    public PartsSelectReceiver(PartsSelectLogic mLogic) {
        this.mLogic = mLogic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.quadalix.service.data.JsonClient.Action".equals(action)) {
            int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);

            switch (type) {
                case 221://配件入库列表
                case 241://获取使用入库操作配件列表
                    mLogic.onRevGetWarehousePartsList();
                    break;
            }
        }
    }

}

/*
 * Forwards JSON client broadcasts of type 178 to EidtCusGLogic.onRevModifyCustomerGroup. Any other
 * type, including a missing type extra read as 0, is ignored.
 */
package com.obdevan.cus.edit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class EidtCusGReceiver extends BroadcastReceiver {

    private EidtCusGLogic mLogic;

    public EidtCusGReceiver(EidtCusGLogic mLogic){
        this.mLogic = mLogic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("com.quadalix.service.data.JsonClient.Action".equals(action)){
            int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
            String json = "";
            switch (type){
                case 178:
                    // The JSON payload is read only when the type matches.
                    json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
                    mLogic.onRevModifyCustomerGroup(json);
                    break;
            }
        }
    }
}

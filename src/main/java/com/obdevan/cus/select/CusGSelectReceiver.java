/*
 * Routes JSON client broadcasts to CusGSelectLogic by their integer type extra: 171 to the group
 * handler, 172 to the list handler, and both 270 and 271 to the facility handler. Other types are
 * dropped, including a missing type, which reads as 0. Each handler is passed the broadcast's JSON
 * string.
 */
package com.obdevan.cus.select;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CusGSelectReceiver extends BroadcastReceiver{

    private CusGSelectLogic mLogic;

    public CusGSelectReceiver(CusGSelectLogic context){
        mLogic = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())){
            switch(intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0)){
                case 171:
                    mLogic.onRevGetCustomerGroup(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                    break;
                case 172:
                    mLogic.onRevGetCustomerList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                    break;
                case 270:
                // Case 270 falls through to share this branch.
                case 271:
                    mLogic.onRevGetFacilityList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                    break;
            }
        }
    }

}

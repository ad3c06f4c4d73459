/*
 * Forwards JSON client broadcasts to PartsManageLogic. It checks the action, reads the integer
 * message type, and passes the JSON string extra to the handler mapped to that type.
 */
package com.obdevan.parts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PartsManageReceiver extends BroadcastReceiver {

    private PartsManageLogic mLogic;

    public PartsManageReceiver(PartsManageLogic mLogic){
        this.mLogic = mLogic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())){
            // A missing type defaults to 0, which matches no case, so the broadcast is ignored;
            // types not listed are ignored the same way.
            int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type",0);
            switch (type){
                case 214:
                    mLogic.onRevGetWarehouseList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                    break;

                case 220:
                    mLogic.onRevGetWarehousePartsClass(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                    break;

                case 294:
                    mLogic.onRevGetPrivatePartsList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                    break;

                case 227:
                    mLogic.onRevGetPartsApprovalTemplateList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                    break;

                case 228:
                    mLogic.onRevGetPartsApprovalTemplateInfos(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                    break;
            }
        }
    }
}

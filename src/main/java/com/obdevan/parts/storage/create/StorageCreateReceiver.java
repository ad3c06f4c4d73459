/*
 * Forwards JsonClient broadcasts of type 230 to StorageCreateLogic.onRevCreatePartsApproval with
 * the JSON payload, and ignores other types and actions.
 */
package com.obdevan.parts.storage.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StorageCreateReceiver extends BroadcastReceiver {

    private StorageCreateLogic mLogic = null;

    public StorageCreateReceiver(StorageCreateLogic context){
        this.mLogic = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if("com.quadalix.service.data.JsonClient.Action".equals(action)) {

            // A missing type defaults to 0, which matches no case.
            int result = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);

            switch (result) {
                // reply to the parts approval creation request
                case 230:
                    String packagename = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
                    mLogic.onRevCreatePartsApproval(packagename);
                    break;

            }
        }
    }
}

/*
 * Receives the JsonClient action broadcast for MinePartsLogic. It checks the action, reads the
 * integer type extra and passes the JSON extra to the logic's handler for the one type it handles.
 * Other types are ignored.
 */
package com.obdevan.parts.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MinePartsReceiver extends BroadcastReceiver {

    private MinePartsLogic mLogic;

    public MinePartsReceiver(MinePartsLogic mLogic) {
        this.mLogic = mLogic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.quadalix.service.data.JsonClient.Action".equals(action)) {
            // A missing type extra defaults to 0, which matches no case, so such broadcasts do
            // nothing.
            int code = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
            switch (code) {
                // private parts list response
                case 294:
                    mLogic.onRevGetPrivatePartsList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                    break;
            }
        }
    }
}

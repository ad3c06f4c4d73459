/*
 * Passes JsonClient broadcasts to OutCreateLogic. It reads the type extra and, for the expected
 * action with type 230, hands the json extra to onRevCreatePartsApproval; every other type is
 * ignored.
 */
package com.obdevan.parts.out.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OutCreateReceiver extends BroadcastReceiver {

    private OutCreateLogic mLogic;

    public OutCreateReceiver(OutCreateLogic logic) {
        this.mLogic = logic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int action = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
        if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
            switch (action) {
                case 230:
                    String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
                    mLogic.onRevCreatePartsApproval(json);
                    break;
            }
        }
    }

}

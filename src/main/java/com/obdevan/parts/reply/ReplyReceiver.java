/*
 * Listens for JsonClient broadcasts and passes only the type-234 JSON payload to ReplyLogic's
 * reply-creation handler. A missing type reads as 0 and, like every other type, is ignored.
 */
package com.obdevan.parts.reply;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReplyReceiver extends BroadcastReceiver {

    private ReplyLogic mLogic;

    public ReplyReceiver(ReplyLogic logic) {
        mLogic = logic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
            int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
            switch (type) {
                case 234:
                    mLogic.onRevCreatePartsApprovalReply(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                    break;
            }
        }
    }

}

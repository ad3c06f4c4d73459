/*
 * Receives broadcasts that carry JSON payloads and forwards each payload to the CheckInfoLogic
 * supplied at construction, choosing the callback by an integer type code.
 */
package com.obdevan.parts.check.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CheckInfoReceiver extends BroadcastReceiver {

    private CheckInfoLogic mLogic;

    public CheckInfoReceiver(CheckInfoLogic checkInfoLogic) {
        this.mLogic = checkInfoLogic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Comparing from the constant keeps a null action from throwing; broadcasts with any other
        // action are ignored.
        if("com.quadalix.service.data.JsonClient.Action".equals(action)) {
            int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type",0);
            // A missing type extra reads as 0, which matches no case, so nothing is forwarded;
            // unlisted codes are dropped the same way, and the JSON extra is passed on unchecked,
            // possibly null.
            switch (type) {
                case 233:
                    mLogic.onRevGetPartsApprovalInfo(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                    break;
                case 236:
                    mLogic.onRevGetPartsApprovalReplyList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                    break;
                case 235:
                    mLogic.onRevReceivePartsApprovalReply(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                    break;
                case 232:
                    mLogic.onRevReceivePartsApprovalChange(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                    break;
                case 242:
                    mLogic.onRevDeletePartsApproval(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                    break;
            }
        }
    }
}

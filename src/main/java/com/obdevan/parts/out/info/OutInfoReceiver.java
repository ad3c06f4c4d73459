/*
 * Forwards JSON replies from a broadcast to an OutInfoLogic object. onReceive drops any intent
 * whose action does not match. For a matching intent it reads an integer type code and hands the
 * JSON string extra to the logic method tied to that code. The logic object is fixed at
 * construction and shared by every broadcast the receiver gets.
 */
package com.obdevan.parts.out.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OutInfoReceiver extends BroadcastReceiver {

    /**
     * Set once in the constructor and called on each matching broadcast, so it must be non-null
     * before the receiver is registered.
     */
    private OutInfoLogic mLogic;

    public OutInfoReceiver(OutInfoLogic logic){
        mLogic = logic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())){
            // A missing type extra yields 0, which matches no case, so the intent is ignored.
            // Codes not listed here are ignored the same way.
            switch (intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0)){
                case 236:
                    // The JSON string extra is passed through unparsed. If the extra is absent,
                    // the handler gets null.
                    mLogic.onRevGetPartsApprovalReplyList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                    break;
                case 233:
                    mLogic.onRevGetPartsApprovalInfo(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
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

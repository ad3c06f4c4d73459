/*
 * Listens for the JSON client broadcast and forwards each result to NewlyLogic according to its
 * integer type extra, passing along the json extra where the handler takes one.
 */
package com.obdevan.newly;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NewlyReceiver extends BroadcastReceiver {

    private NewlyLogic mLogic;

    public NewlyReceiver(NewlyLogic mLogic) {
        this.mLogic = mLogic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if ("com.quadalix.service.data.JsonClient.Action".equals(action)) {

            // A missing type reads as 0, which matches no case, so such broadcasts and any
            // unlisted type are ignored.
            int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
            String json;

            switch (type) {
                case 200:
                    json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
                    mLogic.onRevGetUnreadLanveLinReplylist(json);
                    break;

                case 195:
                    json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
                    mLogic.onRevReceiveLanveLinReply(json);
                    break;

                // Both types share one handler, which only refreshes the list and reads no json.
                case 168:
                case 169:
                    mLogic.onGetLanveLinTemplateInfo();
                    break;

                case 239:
                    json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
                    mLogic.onRevGetUnreadPartsApprovalReplylist(json);
                    break;
            }
        }
    }
}

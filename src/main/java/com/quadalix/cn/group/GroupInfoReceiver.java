/*
 * Forwards JSON client broadcasts to GroupInfoLogic, choosing the handler by the integer type
 * extra and passing on the raw JSON string extra. GroupInfoLogic registers and unregisters it
 * during the activity's lifetime.
 */
package com.quadalix.cn.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GroupInfoReceiver extends BroadcastReceiver {

    private GroupInfoLogic mLogic;

    public GroupInfoReceiver(GroupInfoLogic logic){
        this.mLogic = logic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, and a missing type defaults to 0, which matches no case and
        // is dropped.
        if("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())){
            int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
            switch (type){
                // group chat info fetched
                case 123:
                    mLogic.onRevGetGroupChatInfo(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                    break;

                // group chat info changed
                case 120:
                    mLogic.onRevGroupChatInfoChanged(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                    break;

                // kicked out of the group chat
                case 132:
                    mLogic.onRevBeKickOutFromGroupChat(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                    break;

                // group chat renamed
                case 130:
                    mLogic.onRevOnlineGroupChatNameChanged(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                    break;
            }
        }
    }

}

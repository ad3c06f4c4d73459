/*
 * Forwards JsonClient broadcasts to the owning SelectGroupActivity: type 130 goes to the
 * name-change handler, types 120, 122, 123 and 132 to the info-change handler, each with the json
 * extra; any other type is ignored.
 */
package com.quadalix.cn.group.select;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SelectGroupReceiver extends BroadcastReceiver {

    private SelectGroupActivity mGroup;

    public SelectGroupReceiver(SelectGroupActivity mGroup) {
        this.mGroup = mGroup;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // Comparing from the constant side keeps a null action from throwing.
        if("com.quadalix.service.data.JsonClient.Action".equals(action)){

            // A missing type reads as 0, which matches no case, so such broadcasts do nothing.
            int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);

            switch (type){
                case 130:
                    // group chat name changed
                    mGroup.onRevOnlineGroupChatNameChanged(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                    break;
                case 120:
                case 132:
                case 122:
                case 123:
                    // group chat info changed
                    mGroup.onRevGroupChatInfoChanged(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                    break;
            }
        }


    }
}

/*
 * Routes JsonClient broadcasts to the log logic: only type 295 is handled, and its json extra goes
 * to onRevGetPrivatePartsLogList; other types and actions are ignored.
 */
package com.obdevan.parts.mine.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MinePartsInfoReceiver extends BroadcastReceiver {

    private MinePartsInfoLogic mLogic;

    public MinePartsInfoReceiver(MinePartsInfoLogic logic){
        this.mLogic = logic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if ("com.quadalix.service.data.JsonClient.Action".equals(action)) {
            // A missing type extra reads as 0, which matches no case.
            int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
            switch (type) {
                case 295: // 我的部件变化日志列表
                    String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
                    mLogic.onRevGetPrivatePartsLogList(json);
                    break;
            }
        }
    }
}

package com.quadalix.cn.pubnotice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards only type 156 broadcasts, the reply to the create request, to the logic.
 */
public class NoticeCreateReceiver extends BroadcastReceiver{

    private NoticeCreateLogic mLogic;

    public NoticeCreateReceiver(NoticeCreateLogic logic) {
        mLogic = logic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // getAction() is dereferenced directly, so broadcasts matching the filter must carry an
        // action.
        if (action.equals("com.quadalix.service.data.JsonClient.Action")) {
            int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);

            switch (type) {
                case 156:

                    String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
                    mLogic.onRevCreatePublicNotice(json);
                    break;
            }
        }
    }
}

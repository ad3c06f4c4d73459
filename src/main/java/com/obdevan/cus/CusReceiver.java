/*
 * Broadcast receiver that forwards JsonClient replies to CusLogic, picking the handler by the
 * integer type extra and passing on the JSON extra. Types 171 and 278 pass the sender's update
 * flag, false when absent, while 279 always asks for an update.
 */
package com.obdevan.cus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CusReceiver extends BroadcastReceiver {

    private CusLogic mLogic;

    public CusReceiver(CusLogic logic) {
        mLogic = logic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
            // A missing type defaults to 0, which matches no case, so the broadcast is ignored.
            int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
            switch (type) {
                case 171:// 获取客户组返回
                    mLogic.onRevGetCustomerGroup(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"),
                            intent.getBooleanExtra("com.quadalix.service.data.JsonClient.updata", false));
                    break;
                case 278:// 获取所有联系人ID返回
                    mLogic.onRevGetContacterList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"),
                            intent.getBooleanExtra("com.quadalix.service.data.JsonClient.updata", false));
                    break;
                case 279: // 获取联系人列表返回
                    mLogic.onRevGetContacterList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"), true);
                    break;
                case 172:// 获取客户列表返回
                    mLogic.onRevGetCustomerList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                    break;
                case 286:// 获取客户标签返回
                    mLogic.onRevGetCustomerTagList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                    break;
            }
        }

    }
}

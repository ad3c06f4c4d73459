/*
 * Forwards JSON client broadcasts to ModuleInfoLogic, acting only on reply type 269 and passing
 * its json extra to the copy-result handler.
 */
package com.lanvelin.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ModuleInfoReceiver extends BroadcastReceiver {

    private ModuleInfoLogic mLogic;

    public ModuleInfoReceiver(ModuleInfoLogic mLogic) {
        this.mLogic = mLogic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.quadalix.service.data.JsonClient.Action".equals(action)) {
            // A missing type extra defaults to 0, which matches no case, so the broadcast is
            // ignored.
            int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
            switch (type) {
                // response to copying a public template
                case 269:
                    String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
                    mLogic.onRevCopyLanveLinPublicTemplateInfo(json);
                    break;
            }
        }
    }

}

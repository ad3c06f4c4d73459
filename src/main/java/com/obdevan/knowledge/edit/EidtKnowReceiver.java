/*
 * Passes JsonClient broadcasts of type 208 to EidtKnowLogic as the reply to the settings save.
 * Every other type is ignored, and a missing type extra reads as 0, so it is ignored too.
 */
package com.obdevan.knowledge.edit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class EidtKnowReceiver extends BroadcastReceiver{

    private EidtKnowLogic mLogic;

    public EidtKnowReceiver(EidtKnowLogic logic) {
        super();
        this.mLogic = logic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())){
            int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
            switch(type){
                case 208:
                    mLogic.onRevSetKnowledgeClassOptions(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                    break;
            }
        }
    }
}

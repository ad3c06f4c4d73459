/*
 * Forwards data broadcasts to PartsWarnLogic. Only intents with the JsonClient action are handled,
 * and the int type extra, read with a default of 0, picks the handler. Types 214 and 220 pass
 * along the json string extra, types 221 and 241 both trigger a reload of the parts list, and any
 * other type, including a missing extra, is ignored.
 */
package com.obdevan.parts.warn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PartsWarnReceiver extends BroadcastReceiver {

    private PartsWarnLogic mLogic;

    public PartsWarnReceiver(PartsWarnLogic logic) {
        this.mLogic = logic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())){
            int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
            switch (type){
                // 仓库列表
                case 214:
                    String houseJson = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
                    mLogic.onRevGetWarehouseList(houseJson);
                    break;
                // 配件分类
                case 220:
                    String partsCJson = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
                    mLogic.onRevGetWarehousePartsClass(partsCJson);
                    break;
                // 配件列表
                case 221:
                case 241:
                    mLogic.onRevGetWarehousePartsList();
                    break;
                default:
                    break;
            }
        }
    }

}

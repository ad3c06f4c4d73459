/*
 * Forwards a JsonClient broadcast to SettleLogic only when its type extra is 282, the settlement
 * list reply; other types are ignored.
 */
package com.lanvelin.order.settle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SettleReceiver extends BroadcastReceiver {

	private SettleLogic mLogic;
	
	public SettleReceiver(SettleLogic mLogic) {
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("com.quadalix.service.data.JsonClient.Action".equals(action)){
			// A missing type extra reads as 0 and is ignored.
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			if(type == 282){
				String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
				mLogic.onRevGetLanveLinSettleList(json);
			}
		}
	}

}

/*
 * Forwards JsonClient broadcasts of type 198 to OrderLogic.onRevGetLanveLinInfoList with the json
 * payload and updata flag, ignoring other types.
 */
package com.lanvelin.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OrderReceiver extends BroadcastReceiver {

	private OrderLogic mLogic;
	
	public OrderReceiver(OrderLogic mLogic){
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("com.quadalix.service.data.JsonClient.Action".equals(action)){
			// A missing type extra reads as 0 and falls to the default case.
			int state = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (state) {
			case 198:
				mLogic.onRevGetLanveLinInfoList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"),intent.getBooleanExtra("com.quadalix.service.data.JsonClient.updata", false));
				break;
			default:
				break;
			}
		}
	}

}

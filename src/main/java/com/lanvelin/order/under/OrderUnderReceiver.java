/*
 * Forwards data client broadcasts of type 198 to OrderUnderLogic together with their update flag;
 * it ignores other types and other actions. A missing type extra reads as 0 and a missing update
 * flag as false.
 */
package com.lanvelin.order.under;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OrderUnderReceiver extends BroadcastReceiver {

	private OrderUnderLogic mLogic;
	
	public OrderUnderReceiver(OrderUnderLogic logic){
		mLogic = logic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			
			switch(type){
			case 198:
				boolean isUpdata = intent.getBooleanExtra("com.quadalix.service.data.JsonClient.updata", false);
				mLogic.onRevGetLanveLinInfoList(isUpdata);
				break;
			}
		}
	}

}

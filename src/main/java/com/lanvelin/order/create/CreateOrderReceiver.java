/*
 * Listens for broadcasts with the expected action, and when the integer type extra is 187 passes
 * the JSON string extra to the logic object given to the constructor.
 */
package com.lanvelin.order.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CreateOrderReceiver extends BroadcastReceiver {

	private CreateOrderLogic mLogic;
	
	public CreateOrderReceiver(CreateOrderLogic logic){
		this.mLogic = logic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("com.quadalix.service.data.JsonClient.Action".equals(action)){
			// A missing type extra defaults to 0, which matches no case, so the broadcast is
			// ignored.
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch(type){
			case 187:
				String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
			    mLogic.onRevCreateLanveLin(json);
			    break;
			}
		}
	}

}

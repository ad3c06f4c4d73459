/*
 * Routes the two broadcast actions registered in PositionLogic.onRegisterReceiver back to that
 * logic. JSON replies of type 299 go to onRevGetUserHandleBillCount, and location broadcasts go to
 * onRevLocation.
 */
package com.lanvelin.position;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PositionReceiver extends BroadcastReceiver{

	private PositionLogic mLogic;
	
	public PositionReceiver(PositionLogic mLogic) {
		this.mLogic = mLogic;
	}
	
	@Override  
	public void onReceive(Context context, Intent intent) {
		if("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())){
			 int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			 // Any other reply type is ignored, as is a missing type, which reads as 0.
			 if (type == 299) {
			 	mLogic.onRevGetUserHandleBillCount(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
			 }
		}else if("com.quadalix.service.data.Location.Action".equals(intent.getAction())){
			mLogic.onRevLocation(intent.getParcelableExtra("com.quadalix.service.data.Location.item"));
		}
	}
  
}

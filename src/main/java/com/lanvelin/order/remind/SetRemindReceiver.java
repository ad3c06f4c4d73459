/*
 * Forwards replies to the reminder request from the JSON broadcast to SetRemindLogic.
 */
package com.lanvelin.order.remind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SetRemindReceiver extends BroadcastReceiver {
	
	private SetRemindLogic mLogic;
	
	public SetRemindReceiver(SetRemindLogic mLogic){
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// 274 is the json type of the reply to the reminder request
		if("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())
				&& intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0) == 274){
			// The logic then checks that the reply belongs to its own bill.
			mLogic.onRevHandleLanveLinNotice(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
		}
	}

}

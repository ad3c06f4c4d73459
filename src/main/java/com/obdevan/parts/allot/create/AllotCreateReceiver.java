/*
 * Receives the JSON client's broadcasts and passes the JSON payload of command 230 to the logic's
 * approval-reply handler.
 */
package com.obdevan.parts.allot.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AllotCreateReceiver extends BroadcastReceiver{
	
	private AllotCreateLogic mLogic;
	
	public AllotCreateReceiver(AllotCreateLogic logic){
		this.mLogic = logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		int cmd = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
		// Both the action and the command must match; a missing type extra reads as 0 and is
		// ignored.
		if("com.quadalix.service.data.JsonClient.Action".equals(action) && cmd == 230){
			mLogic.onRevCreatePartsApproval(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
		}
	}

}

/*
 * Receives JsonClient broadcasts and hands the JSON payload of type 231 to the status-update
 * handler and of type 234 to the reply handler of its logic object. Any other type, including a
 * missing one that defaults to 0, is ignored.
 */
package com.obdevan.parts.reply;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AdoptReceiver extends BroadcastReceiver {
	
	private AdoptLogic mLogic;
	
	public AdoptReceiver(AdoptLogic mLogic){
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())){
			// The type extra selects the handler; both handlers read the same JSON extra.
			int requestCode = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (requestCode) {
			case 231:
				mLogic.onRevUpdatePartsApprovalStatus(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			case 234:
				mLogic.onRevCreatePartsApprovalReply(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			}
		}
	}
	
}

/*
 * Forwards the JSON client broadcast to CancelLogic the same way AdoptReceiver does for
 * AdoptLogic: type 190 goes to the status-update handler and 194 to the reply-creation handler,
 * each with the JSON extra. Any other type, including a missing one read as 0, does nothing.
 */
package com.lanvelin.order.reply;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CancelReceiver extends BroadcastReceiver{

	private CancelLogic mLogic;

	public CancelReceiver(CancelLogic logic){
		this.mLogic = logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())){
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (type) {
			case 190:
				mLogic.onRevUpdateLanveLinStatus(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			case 194:
				mLogic.onRevCreateLanveLinReply(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			}
		}
	}

}

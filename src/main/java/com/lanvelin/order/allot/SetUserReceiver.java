/*
 * Listens for the JSON client broadcast action and forwards the JSON of type 189 messages to
 * SetUserLogic's assignment reply handler; any other action or type is dropped.
 */
package com.lanvelin.order.allot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SetUserReceiver extends BroadcastReceiver {

	private SetUserLogic mLogic;
	
	public SetUserReceiver(SetUserLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if (!"com.quadalix.service.data.JsonClient.Action".equals(action)) {
			return;
		}
		// A missing type extra reads as 0, which matches no case and is ignored.
		int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
		switch (type) {
		case 189:
			String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
			mLogic.onRevAssignLanveLinHandler(json);
			break;
		}
	}

}

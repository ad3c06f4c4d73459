/*
 * Forwards server answers broadcast on the JSON client action to RetreatLogic, choosing the
 * handler by the type extra: 190 goes to the status-update handler and 194 to the reply-creation
 * handler. Any other type is ignored, including the default 0 used when the extra is missing.
 */
package com.lanvelin.order.reply;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RetreatReceiver extends BroadcastReceiver {
	
	private RetreatLogic mLogic;
	
	public RetreatReceiver(RetreatLogic logic) {
		this.mLogic = logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (type) {
			case 190:
				String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
				mLogic.onRevUpdateLanveLinStatus(json);
				break;
			case 194:
				String json2 = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
				mLogic.onRevCreateLanveLinReply(json2);
				break;
			}
		}
	}
	
}

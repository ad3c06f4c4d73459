/*
 * Routes the JSON client broadcast to AdoptLogic: type 190 goes to the status-update handler and
 * 194 to the reply-creation handler, each with the JSON extra. Other types, and a missing type
 * read as 0, are ignored.
 */
package com.lanvelin.order.reply;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AdoptReceiver extends BroadcastReceiver{
	
	private AdoptLogic mLogic;
	
	public AdoptReceiver(AdoptLogic logic){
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

/*
 * Relays JSON broadcasts from the network client to CttCreateLogic. It matches the action, reads
 * the command type and the JSON extras, and forwards only command 290; all other commands are
 * dropped.
 */
package com.obdevan.ctt.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CttCreateReceiver extends BroadcastReceiver {
	
	private CttCreateLogic mLogic;
	
	public CttCreateReceiver(CttCreateLogic logic){
		this.mLogic = logic;
	}
	

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.quadalix.service.data.JsonClient.Action".equals(action)) {
			// A missing type defaults to 0 and falls into the default branch.
			int cmd = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
			switch (cmd) {
			// create-contact reply
			case 290:
				mLogic.onRevCreateContacter(json);
				break;
			default:
				break;
			}
		}

	}
}

/*
 * Receives JsonClient broadcasts while SetTeamLogic has it registered, and forwards only the JSON
 * payload of message type 106 to onRevSetLoginTeam. Other actions and types are ignored, including
 * a missing type, which is read as 0.
 */
package com.quadalix.cn.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SetTeamReceiver extends BroadcastReceiver {

	private SetTeamLogic mLogic;
	
	public SetTeamReceiver(SetTeamLogic logic) {
		mLogic = logic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.quadalix.service.data.JsonClient.Action".equals(action)) {
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (type) {
			case 106:
				mLogic.onRevSetLoginTeam(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			default:
				break;
			}
		}
	}

}

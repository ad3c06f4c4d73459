/*
 * Routes JSON reply broadcasts to RegisterTeamLogic by type: 256 goes to the create-team handler
 * and 106 to the set-login-team handler. Other types are ignored, including a missing extra, which
 * reads as 0.
 */
package com.quadalix.cn.register;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RegisterTeamReceiver extends BroadcastReceiver{

	private RegisterTeamLogic mLogic;

	public RegisterTeamReceiver(RegisterTeamLogic logic){
		this.mLogic = logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (type) {
			case 256:
				mLogic.onRevCreateTeam(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			case 106:
				mLogic.onRevSetLoginTeam(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			default:
				break;
			}
		}
	}

}

/*
 * Routes JsonClient broadcasts to RoleEditLogic by the integer type extra: 246 goes to the
 * modify-reply handler and 245 to the delete-reply handler, each with the JSON string extra. A
 * missing type reads as 0, which, like any other type, is ignored.
 */
package com.obdevan.role.edit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RoleEditReceiver extends BroadcastReceiver {

	private RoleEditLogic mLogic;

	public RoleEditReceiver(RoleEditLogic logic) {
		this.mLogic = logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())){
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (type) {
			case 246:
				mLogic.onRevModifyTeamRole(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			case 245:
				mLogic.onRevDeleteTeamRole(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			}
		}
	}
}

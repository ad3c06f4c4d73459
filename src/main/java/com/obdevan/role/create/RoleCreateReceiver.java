/*
 * Forwards JSON client broadcasts to RoleCreateLogic. Only message type 244 is acted on, and its
 * JSON payload is passed to onRevCreateTeamRole.
 */
package com.obdevan.role.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RoleCreateReceiver extends BroadcastReceiver {

	private RoleCreateLogic mLogic;
	
	public RoleCreateReceiver(RoleCreateLogic logic) {
		mLogic = logic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
			// A missing type extra defaults to 0, which matches no case and is ignored like any
			// other type.
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (type) {
			case 244:
				mLogic.onRevCreateTeamRole(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			}
		}
	}

}

/*
 * Passes the data client's broadcast to RoleDidLogic. Only a type extra of 110 or 111 triggers a
 * reload; any other type, or a missing type (which defaults to 0), is ignored.
 */
package com.obdevan.role.range;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RoleDidReceiver extends BroadcastReceiver {

	private RoleDidLogic mLogic;

	public RoleDidReceiver(RoleDidLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (type) {
			case 110:
			case 111:
				String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
				mLogic.onRevTeamOrganization(json);
				break;
			}
		}
	}

}

/*
 * Listens for the data-client broadcast and, for type 110 or 111 only, passes the JSON extra to
 * the owning UserSelectLogic. Any other type, or a missing type that defaults to 0, is ignored.
 */
package com.quadalix.cn.team.select.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UserSelectReceiver extends BroadcastReceiver {

	private UserSelectLogic mLogic;

	public UserSelectReceiver(UserSelectLogic mLogic){
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.quadalix.service.data.JsonClient.Action".equals(action)) {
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

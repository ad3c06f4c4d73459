/*
 * Passes broadcasts with the JsonClient action to the role screen logic. Only type 243, the team
 * role list reply, is handled; its json extra goes to onRevGetTeamRoleList.
 */
package com.obdevan.role;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RoleManageReceiver extends BroadcastReceiver {

	private RoleManageLogic mLogic;

	public RoleManageReceiver(RoleManageLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if ("com.quadalix.service.data.JsonClient.Action".equals(action)) {
			// A missing type defaults to 0, which falls into default and is ignored.
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (type) {
			// 团队角色列表
			case 243:

				String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
				mLogic.onRevGetTeamRoleList(json);
				break;
			default:
				break;
			}
		}
	}

}

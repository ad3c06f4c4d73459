/*
 * Turns the two team data broadcasts into calls on TeamManagerLogic. A JsonClient action with type
 * 110 or 111 passes its json extra to onRevTeamOrganization. A Create_Updata action calls
 * onUpdataTeam. Any other type, including a missing type that defaults to 0, is ignored.
 */
package com.quadalix.cn.teammanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TeamManagerReceiver extends BroadcastReceiver{

	private TeamManagerLogic mLogic;

	public TeamManagerReceiver(TeamManagerLogic mLogic) {
		super();
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (type) {
				case 110:
				case 111:
					// 广播接收团队信息
					String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
					mLogic.onRevTeamOrganization(json);
					break;

				default:
					break;
			}
		} else if ("com.quadalix.service.data.Create_Updata".equals(intent.getAction())) {
			mLogic.onUpdataTeam();
		}
	}

}

/*
 * Forwards two broadcast actions to its TeamLogic. JsonClient broadcasts are routed by their
 * integer type extra, and type 110 also passes the JSON payload. The Create_Updata action triggers
 * a full tree rebuild.
 */
package com.quadalix.cn.team;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TeamReceiver extends BroadcastReceiver{

	private TeamLogic mLogic;
	
	public TeamReceiver(TeamLogic mLogic){
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
			// A missing type reads as 0 and, like any unlisted type, does nothing.
			int tag = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (tag) {
				case 110:
					String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
					mLogic.onRevTeamOrganization(json);
					break;
				case 111:
					mLogic.onRevTeamEmployeeList();
					break;
				case 112:
					mLogic.onRevGetMiscInfo();
					break;
				case 114:
					mLogic.onRevGetEmployeeInfo();
					break;
				default:
					break;
			}
		}else if ("com.quadalix.service.data.Create_Updata".equals(intent.getAction())) {
			mLogic.onUpdataTeam();
		}
	}

}

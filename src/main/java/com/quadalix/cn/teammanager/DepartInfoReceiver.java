/*
 * Relays service broadcasts to DepartInfoLogic by their type extra: types 110 and 111 trigger a
 * department refresh, 148 delivers a delete result, and any other type or action is ignored.
 */
package com.quadalix.cn.teammanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DepartInfoReceiver extends BroadcastReceiver {
	
	private DepartInfoLogic mLogic;
	
	public DepartInfoReceiver(DepartInfoLogic mLogic){
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
			// A missing type reads as 0 and falls to the default branch.
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
			switch (type) {
			case 110:
			case 111:
				mLogic.onRevTeamOrganization(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			case 148:
				mLogic.onRevDeleteDepartment(json);
				break;
			default:
				break;
			}
		}
	}

}

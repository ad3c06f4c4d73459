/*
 * Passes JsonClient broadcasts of type 110 or 111 to DepSelectLogic.onRevTeamOrganization, which
 * resets the picker to its top level; other types and other actions are ignored.
 */
package com.quadalix.cn.team.select.dep;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DepSelectReceiver extends BroadcastReceiver {

	private DepSelectLogic mLogic;
	
	public DepSelectReceiver(DepSelectLogic logic) {
		this.mLogic = logic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
			// A missing type extra reads as 0, which matches no case.
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (type) {
			case 110:
			case 111:
				String josn = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
				mLogic.onRevTeamOrganization(josn);
				break;
			}
		}
	}
}

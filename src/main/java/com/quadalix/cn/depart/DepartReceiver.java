/*
 * Routes broadcasts to a DepartLogic. The JsonClient action dispatches on an integer type extra,
 * and only type 110 passes the JSON text on. The Create_Updata action calls onUpdataTeam.
 */
package com.quadalix.cn.depart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DepartReceiver extends BroadcastReceiver {

	private DepartLogic mLogic;
	
	public DepartReceiver(DepartLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
			// A missing type defaults to 0, and it and any unknown type reach the default case,
			// which does nothing.
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (type) {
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
		}else if("com.quadalix.service.data.Create_Updata".equals(intent.getAction())){
			mLogic.onUpdataTeam();
		}
	}

}

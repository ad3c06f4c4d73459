/*
 * Forwards service broadcasts of type 146 to EmpEditLogic.onRevUpdateEmployee with their json
 * extra; other types and actions are ignored.
 */
package com.quadalix.cn.teammanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class EmpEditReceiver extends BroadcastReceiver {
	
	private EmpEditLogic mLogic;
	
	protected EmpEditReceiver(EmpEditLogic mLogic){
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Read before the action check; a missing type is 0 and reaches the default branch.
		int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
		if ("com.quadalix.service.data.JsonClient.Action".equals(action)) {
			switch (type) {
			case 146:
				mLogic.onRevUpdateEmployee(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			default:
				break;
			}
		}
	}
}

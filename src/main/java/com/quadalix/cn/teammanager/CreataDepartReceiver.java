/*
 * Broadcast receiver that filters JsonClient broadcasts and passes the JSON of type 143 messages
 * to CreataDepartLogic.onRevCreateDepartment. Other types, and a missing type (read as 0), are
 * ignored.
 */
package com.quadalix.cn.teammanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CreataDepartReceiver extends BroadcastReceiver{

	private CreataDepartLogic mLogic;

	public CreataDepartReceiver(CreataDepartLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.quadalix.service.data.JsonClient.Action".equals(action)) {
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
			switch (type) {
			case 143:
				mLogic.onRevCreateDepartment(json);
				break;
			}
		}
	}
	
}

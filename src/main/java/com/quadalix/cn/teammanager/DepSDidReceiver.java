/*
 * Forwards JsonClient broadcasts of type 145 to DepSDidLogic.onRevUpdateDepartment with their JSON
 * extra, and ignores other types and actions.
 */
package com.quadalix.cn.teammanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DepSDidReceiver extends BroadcastReceiver {

	private DepSDidLogic mLogic;
	
	public DepSDidReceiver(DepSDidLogic logic){
		this.mLogic = logic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("com.quadalix.service.data.JsonClient.Action".equals(action)){
			// A missing type extra defaults to 0, which falls to the default branch.
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (type) {
			case 145:
				String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
				mLogic.onRevUpdateDepartment(json);
				break;
			default:
				break;
			}
			
		}
	}

}

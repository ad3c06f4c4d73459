/*
 * Forwards JsonClient broadcasts with a type extra of 110 or 111, along with their json extra, to
 * onRevTeamOrganization. A missing type reads as 0 and is ignored, as is the Location action.
 */
package com.quadalix.cn.user.select;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UserSelectReceiver extends BroadcastReceiver {

	private UserSelectLogic mLogic;
	
	public UserSelectReceiver(UserSelectLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("com.quadalix.service.data.JsonClient.Action".equals(action)){
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			if(type == 110
					|| type == 111){
				String item = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
				mLogic.onRevTeamOrganization(item);
			}
		}
	}

}

/*
 * Listens for JSON client broadcasts and forwards the payload to `CreateGroupLogic` by type code:
 * 119 goes to `onRevCreateGroupChat` and 121 goes to `onRevAddMember`. Every other type and action
 * is ignored.
 */
package com.quadalix.cn.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CreateGroupReceiver extends BroadcastReceiver {
	
	private CreateGroupLogic mLogic;
		
	public CreateGroupReceiver(CreateGroupLogic mLogic) {
		super();
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The filter in `onRegisterReceiver` already limits the action, so this check guards only
		// against direct calls.
		if("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())){
			int Type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (Type) {
			case 119:
				mLogic.onRevCreateGroupChat(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			case 121:
				mLogic.onRevAddMember(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			default:
				break;
			}
		}
		
	}

}

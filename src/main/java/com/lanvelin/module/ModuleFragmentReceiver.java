/*
 * Listens for the JSON client action and routes its JSON extra by the integer type extra. Types
 * 168 and 169 go to onRevGetLanveLinTemplate, and 267 and 268 go to
 * onRevGetLanveLinPublicTemplate.
 */
package com.lanvelin.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 模块设置声明广播类
 * ModuleFragmentReceiver.java
 */
public class ModuleFragmentReceiver extends BroadcastReceiver {

	private ModuleFragmentLogic mLogic;
	
	public ModuleFragmentReceiver(ModuleFragmentLogic mLogic){
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())){
			// A missing type extra reads as 0, which matches no case, so the intent is ignored.
			int temp_type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (temp_type) {
			case 168:
			case 169:
				mLogic.onRevGetLanveLinTemplate(temp_type, intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			case 267:
			case 268:
				mLogic.onRevGetLanveLinPublicTemplate(temp_type, intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			}
		}
	}

}

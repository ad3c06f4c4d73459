/*
 * Forwards app-internal JsonClient broadcasts of type 146 to EmpSDidLogic's update-reply handler
 * and drops every other type.
 */
package com.quadalix.cn.teammanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class EmpSDidReceiver extends BroadcastReceiver{

	private EmpSDidLogic mLogic;
	
	public EmpSDidReceiver(EmpSDidLogic logic){
		mLogic = logic;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())){
			
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
			
			switch(type){
			case 146:
				mLogic.onRevUpdateEmployee(json);
				break;
			}
		}
	}
}

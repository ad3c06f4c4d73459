/*
 * Routes app-internal JsonClient broadcasts to EmpInfoLogic. Type 114 goes to the employee-info
 * handler and type 147 to the delete handler. Every other type, including a missing type read as
 * 0, is ignored.
 */
package com.quadalix.cn.teammanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class EmpInfoReceiver extends BroadcastReceiver{

	private EmpInfoLogic mLogic;

	public EmpInfoReceiver(EmpInfoLogic logic) {
		this.mLogic = logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())){
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
			switch(type){
			case 114:
				mLogic.onRevEmployeInfo(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			case 147:
				mLogic.onRevDeleteEmployee(json);
				break;
			}
		}
	}
}

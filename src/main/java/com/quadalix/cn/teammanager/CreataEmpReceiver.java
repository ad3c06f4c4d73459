/*
 * Broadcast receiver that filters JsonClient broadcasts and hands the JSON of type 144 messages to
 * CreataEmpLogic.onRevCreateEmployee. Other types, and a missing type (read as 0), are ignored.
 */
package com.quadalix.cn.teammanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 类 名  称：CreataEmpReceiver<br>
 * 功 能 描 述：创建团队成员 加用户数据接收广播监听类<br>
 */
class CreataEmpReceiver extends BroadcastReceiver{

	private CreataEmpLogic logic;

	protected CreataEmpReceiver(CreataEmpLogic logic){
		this.logic = logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.quadalix.service.data.JsonClient.Action".equals(action)) {
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
			switch (type) {
			case 144:
				logic.onRevCreateEmployee(json);
				break;
			}
		}
	}
	
}

/*
 * Routes JSON client broadcasts to GrabInfoLogic by their type extra: 198 goes to the info-list
 * handler, 193 to the order-info handler and 189 to the assign reply. A missing type reads as 0,
 * which, like any other value or action, is ignored.
 */
package com.lanvelin.order.grab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GrabInfoReceiver extends BroadcastReceiver {

	private GrabInfoLogic mLogic;
	
	public GrabInfoReceiver(GrabInfoLogic mLogic){
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {// 网络返回信息接收
			int action = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (action) {
			case 198://取派单信息列表（新）
				mLogic.onRevGetLanveLinInfoList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			case 193://派单信息获取
				mLogic.onRevGetLanveLinInfo(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			case 189:
				mLogic.onRevAssignLanveLinHandler(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			}
		}
	}
}

/*
 * Routes JsonClient broadcasts to HouseEditLogic by their type extra: 218 goes to the update-reply
 * handler and 219 to the delete-reply handler, each receiving the json string extra. Any other
 * type, including the default 0 when the extra is missing, is ignored.
 */
package com.obdevan.parts.house.edit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HouseEditReceiver extends BroadcastReceiver {

	private HouseEditLogic mLogic;

	public HouseEditReceiver(HouseEditLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if ("com.quadalix.service.data.JsonClient.Action".equals(action)) {
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (type) {
				case 218:
					mLogic.onRevUpdateWarehouseInfo(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
					break;
				case 219:
					mLogic.onRevDeleteWarehouse(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
					break;
			}
		}
	}

}

/*
 * Forwards JsonClient broadcasts to HouseQueryLogic, choosing the handler by the integer type
 * extra.
 */
package com.obdevan.parts.query;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HouseQueryReceiver extends BroadcastReceiver {

	private HouseQueryLogic mLogic;

	public HouseQueryReceiver(HouseQueryLogic logic) {
		mLogic = logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {

			// A missing type extra reads as 0, which matches no case, so that broadcast is
			// ignored.
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");

			switch (type) {
			case 220:
				mLogic.onRevGetWarehousePartsClass(json);
				break;
			case 214:
				mLogic.onRevGetWarehouseList(json);
				break;
			case 241:
			case 221:
				mLogic.onRevGetWarehousePartsList();
				break;
			}
		}
	}
}

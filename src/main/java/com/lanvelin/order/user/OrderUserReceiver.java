/*
 * Relays JSON-client broadcasts of type 255 to its OrderUserLogic, which parses the statistics
 * reply; other actions and types are ignored.
 */
package com.lanvelin.order.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OrderUserReceiver extends BroadcastReceiver {

	private OrderUserLogic mLogic;

	public OrderUserReceiver(OrderUserLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
			// A missing type extra reads as 0, which matches no case.
			int action = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (action) {
			case 255:
				String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
				mLogic.onRevGetLanveLinDataStatistics(json);
				break;
			}
		}

	}

}

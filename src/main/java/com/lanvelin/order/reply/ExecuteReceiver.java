/*
 * Forwards JsonClient broadcasts whose type extra is 191 to ExecuteLogic as the status-update
 * reply.
 */
package com.lanvelin.order.reply;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ExecuteReceiver extends BroadcastReceiver {

	private ExecuteLogic mLogic;
	
	public ExecuteReceiver(ExecuteLogic logic) {
		mLogic = logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if ("com.quadalix.service.data.JsonClient.Action".equals(action)) {
			// Defaults to 0 when the extra is missing, so such broadcasts are ignored.
			int data_type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			if (data_type == 191) {
				String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
				mLogic.onRevUpdateLanveLinHandleStatus(json);
			}
		}
	}

}

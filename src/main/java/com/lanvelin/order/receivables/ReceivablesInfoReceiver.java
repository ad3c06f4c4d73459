/*
 * Routes the app's JsonClient broadcasts to a ReceivablesInfoLogic by their integer type extra,
 * passing the json string extra on: type 309 goes to the detail handler and 308 to the
 * status-change handler.
 */
package com.lanvelin.order.receivables;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceivablesInfoReceiver extends BroadcastReceiver{

	private ReceivablesInfoLogic mLogic;
	public ReceivablesInfoReceiver(ReceivablesInfoLogic mLogic) {
		this.mLogic = mLogic;
	}

	public void onReceive(Context context, Intent intent) {
		String mAction = intent.getAction();
		if ("com.quadalix.service.data.JsonClient.Action".equals(mAction)) {
			// A missing type reads as 0 and is ignored, like every other type not listed.
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (type) {
			case 309:
				mLogic.onRevGetLanveLinReceiptInfo(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			case 308:
				mLogic.onRevChangeLanveLinReceiptStatus(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			}
		}
	}
}

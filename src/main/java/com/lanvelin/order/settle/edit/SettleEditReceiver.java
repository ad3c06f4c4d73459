/*
 * Receives JSON client broadcasts and forwards the JSON payload to one of three SettleEditLogic
 * handlers, chosen by the type extra: 193 for order info, 283 for the submit result and 284 for
 * settle info. Any other type is ignored, including a missing extra, which reads as 0.
 */
package com.lanvelin.order.settle.edit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SettleEditReceiver extends BroadcastReceiver {

	private SettleEditLogic mLogic;

	public SettleEditReceiver(SettleEditLogic mLogic) {
		super();
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.quadalix.service.data.JsonClient.Action".equals(action)) {
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (type) {
			case 193:
				mLogic.onRevGetLanveLinInfo(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			case 283:
				mLogic.onRevSubmitLanveLinSettleInfo(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			case 284:
				mLogic.onRevGetLanveLinSettleInfo(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			}
		}
	}

}

/*
 * Passes JSON client broadcasts to PartsInfoLogic, choosing the handler by the integer type extra.
 * Types 225 and 226 are sent, with the json extra, to the matching onRev method. A missing type
 * reads as 0 and, like any other value, is ignored.
 */
package com.obdevan.parts.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PartsInfoReceiver extends BroadcastReceiver {

	private PartsInfoLogic mLogic;
	
	public PartsInfoReceiver (PartsInfoLogic mLogic) {
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.quadalix.service.data.JsonClient.Action".equals(action)) {
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (type) {
			// warehouse parts info reply
			case 225:
				mLogic.onRevGetWarehousePartsInfo(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
				
			// delete warehouse parts reply
			case 226:
				mLogic.onRevDeleteWarehouseParts(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			}
		}
	}
}

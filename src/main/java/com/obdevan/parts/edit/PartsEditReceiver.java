/*
 * Forwards JsonClient broadcasts to PartsEditLogic, choosing the handler by the integer type
 * extra. Types 224, 225 and 226 go to the update, info and delete reply handlers. A missing type
 * reads as 0 and, like any other type, is ignored.
 */
package com.obdevan.parts.edit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PartsEditReceiver extends BroadcastReceiver{

	private PartsEditLogic mLogic;
	
	public PartsEditReceiver(PartsEditLogic mLogic) {
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			String data = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
			switch (type) {
			case 224:
				mLogic.onRevUpdateWarehousePartsInfo(data);
				break;
			case 225:
				mLogic.onRevGetWarehousePartsInfo(data);
				break;
			case 226:
				mLogic.onRevDeleteWarehouseParts(data);
				break;
			default:
				break;
			}
		}
	}

}

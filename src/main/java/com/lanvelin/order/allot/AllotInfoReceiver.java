/*
 * Receives the JsonClient action broadcast and routes it by its type extra (default 0): 193 goes
 * to onRevGetLanveLinInfo and 190 to onRevUpdateLanveLinStatus, each with the JSON string extra.
 */
package com.lanvelin.order.allot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AllotInfoReceiver extends BroadcastReceiver {
	
	private AllotInfoLogic mLogic;

	public AllotInfoReceiver(AllotInfoLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
			int res_type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (res_type) {
			case 193:
				// getStringExtra returns null when the extra is absent, and that null is passed to
				// the logic unchanged.
				String byteRev = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
				mLogic.onRevGetLanveLinInfo(byteRev);
				break;
			case 190:
				String byteSet = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
				mLogic.onRevUpdateLanveLinStatus(byteSet);
				break;
			// Other types, including a missing type read as 0, are ignored.
			default:
				break;
			}
		}
	}
}

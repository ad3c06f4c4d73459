/*
 * Passes the JsonClient action broadcasts to InfoEditLogic, forwarding only state 281 with its
 * JSON payload to onRevResetLanveLinInfo; other states are dropped.
 */
package com.lanvelin.order.edit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InfoEditReceiver extends BroadcastReceiver {

	private InfoEditLogic mLogic;

	public InfoEditReceiver(InfoEditLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.quadalix.service.data.JsonClient.Action".equals(action)) {
			int state = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
			if (state == 281) {
				mLogic.onRevResetLanveLinInfo(json);
			}
		}
	}

}

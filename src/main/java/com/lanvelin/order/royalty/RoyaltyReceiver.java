/*
 * Receives the app's JSON client broadcasts and forwards only type 304 replies, the income list,
 * to RoyaltyLogic as a string. A missing type extra reads as 0 and is ignored.
 */
package com.lanvelin.order.royalty;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RoyaltyReceiver extends BroadcastReceiver {

	private RoyaltyLogic mLogic;

	public RoyaltyReceiver(RoyaltyLogic mLogic) {
		super();
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			if (type == 304) {
				String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
				mLogic.onRevGetMyIncomeList(json);
			}
		}
	}
}

/*
 * Listens for the JSON client broadcast and hands replies of type 230 to
 * ReturnsCreateLogic.onRevCreatePartsApproval.
 */
package com.obdevan.parts.returns.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReturnsCreateReceiver extends BroadcastReceiver {

	private ReturnsCreateLogic mLogic = null;

	public ReturnsCreateReceiver(ReturnsCreateLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.quadalix.service.data.JsonClient.Action".equals(action)) {
			// A missing type reads as 0, and like every type other than 230 it is ignored.
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
			switch (type) {
			case 230:
				mLogic.onRevCreatePartsApproval(json);
				break;
			default:
				break;
			}
		}
	}

}

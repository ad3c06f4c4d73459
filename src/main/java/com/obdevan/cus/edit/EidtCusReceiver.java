/*
 * Passes JsonClient broadcasts to EidtCusLogic: type 180 carries a modify reply and type 181 a
 * delete reply, each as a JSON string extra.
 */
package com.obdevan.cus.edit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class EidtCusReceiver extends BroadcastReceiver {
	
	private EidtCusLogic mLogic;
	
	public EidtCusReceiver(EidtCusLogic logic) {
		this.mLogic = logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
			// A missing type gives 0, which matches no case, so the broadcast is ignored.
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (type) {
			case 180:
				mLogic.onRevModifyCustomer(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			case 181:
				mLogic.onRevDeleteCustomer(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			}
		}
	}
}

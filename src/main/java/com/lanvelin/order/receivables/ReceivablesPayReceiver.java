/*
 * Forwards JsonClient broadcasts of type 307 with their JSON payload to the pay logic's
 * receipt-result handler; other types, and a missing type (read as 0), are ignored.
 */
package com.lanvelin.order.receivables;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceivablesPayReceiver extends BroadcastReceiver{
	
	private ReceivablesPayLogic mLogic;
	
	public ReceivablesPayReceiver(ReceivablesPayLogic mLogic){
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("com.quadalix.service.data.JsonClient.Action".equals(action)){
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
			switch (type) {
			case 307:
				mLogic.onRevCreateLanveLinReceipt(json);
				break;
			}
		}
	}

}

/*
 * Forwards JsonClient broadcasts of type 306 to ReceivablesLogic as receipt-list JSON; the payload
 * is read only for that type, and every other type, including a missing one read as 0, is ignored.
 */
package com.lanvelin.order.receivables;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceivablesReceiver extends BroadcastReceiver {

	private ReceivablesLogic mLogic;

	public ReceivablesReceiver(ReceivablesLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.quadalix.service.data.JsonClient.Action".equals(action)) {
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (type) {
			case 306:
				String reciv = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
				mLogic.onRevGetLanveLinReceiptList(reciv);
				break;
			}
		}
	}

}

/*
 * Passes statistics JSON from broadcasts to the logic object. A broadcast is handled only if its
 * action is the JsonClient action and its integer type extra is 255; any other type, or a missing
 * one (read as 0), is dropped.
 */
package com.lanvelin.order.record.bill;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RecordBillReceiver extends BroadcastReceiver {

	private RecordBillLogic mLogic;

	public RecordBillReceiver(RecordBillLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
			switch (intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0)) {
			case 255:
				mLogic.onRevGetLanveLinDataStatistics(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			}
		}
	}
}

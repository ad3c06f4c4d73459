/*
 * Forwards JSON statistics replies from the data broadcast to RecordVisitLogic; only messages with
 * type 255 are passed on and all others are dropped.
 */
package com.lanvelin.order.record.visit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RecordVisitReceiver extends BroadcastReceiver {

	private RecordVisitLogic mLogic;

	public RecordVisitReceiver(RecordVisitLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		
		if ("com.quadalix.service.data.JsonClient.Action".equals(action)) {
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			// A missing type extra reads as 0 and is ignored.
			if (type == 255) {
				String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
				mLogic.onRevGetLanveLinDataStatistics(json);
			}
		}
	}
}

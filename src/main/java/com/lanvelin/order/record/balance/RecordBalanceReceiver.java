/*
 * Passes statistics replies broadcast by the JSON client to the logic, and ignores other actions
 * and types.
 */
package com.lanvelin.order.record.balance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RecordBalanceReceiver extends BroadcastReceiver{

	private RecordBalanceLogic mLogic;
	
	public RecordBalanceReceiver(RecordBalanceLogic mLogic){
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
			
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			
			switch (type) {

			// Type 255 carries the statistics JSON, and the logic checks whether it still matches
			// the current range.
			case 255:
				String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
				mLogic.onRevGetLanveLinDataStatistics(json);
				break;
			}
		}
	}
}

/*
 * Listens for JsonClient broadcasts and passes the approval-list reply to RecordLogic. Any other
 * action or type is ignored.
 */
package com.obdevan.parts.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RecordReceiver extends BroadcastReceiver {

	private RecordLogic mLogic;
	
	public RecordReceiver(RecordLogic logic){
		this.mLogic = logic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.quadalix.service.data.JsonClient.Action".equals(action)) {
			// A missing type defaults to 0, which no case handles.
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (type) {
			case 238:
				mLogic.onRevGetPartsApprovalInfoList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			}
		}
	}

}

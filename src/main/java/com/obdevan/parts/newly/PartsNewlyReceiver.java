/*
 * Sends JSON client broadcasts on to PartsNewlyLogic by message type; type 240 is the only one
 * handled, and its JSON payload goes to the pending-approval parser.
 */
package com.obdevan.parts.newly;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PartsNewlyReceiver extends BroadcastReceiver{

	private PartsNewlyLogic mLogic;
	
	public PartsNewlyReceiver(PartsNewlyLogic logic) {
		mLogic = logic;
	}
	
	@Override
	public void onReceive(Context arg0, Intent intent) {
		if("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())){
			// A missing type extra defaults to 0, which reaches the default branch and is ignored.
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type",0);
			String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
			switch (type) {
			case 240:
				mLogic.onRevGetPendingPartsApprovalList(json);
				break;
			default:
				break;
			}
		}
	}

}

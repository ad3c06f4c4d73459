/*
 * Forwards JSON client broadcasts of type 255 to the logic's statistics handler and ignores other
 * types and actions. A missing type extra reads as 0, so nothing is forwarded.
 */
package com.lanvelin.order.record.temp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RecordTempUserReceiver extends BroadcastReceiver{
	
	private RecordTempUserLogic mLogic;
	
	public RecordTempUserReceiver(RecordTempUserLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())){
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (type) {
			case 255:
				mLogic.onRevGetLanveLinDataStatistics(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			}
		}
	}

}

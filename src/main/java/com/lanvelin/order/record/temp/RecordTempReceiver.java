package com.lanvelin.order.record.temp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards JsonClient broadcasts of type 255 to RecordTempLogic as statistics replies. Any other
 * type is ignored.
 */
public class RecordTempReceiver extends BroadcastReceiver {

	private RecordTempLogic mLogic;
	
	public RecordTempReceiver(RecordTempLogic logic) {
		this.mLogic = logic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			// The JSON string is passed on as it is, and its parsing and range check happen in the
			// logic.
			String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
			switch (type) {
			case 255:
				mLogic.onRevGetLanveLinDataStatistics(json);
				break;
			}
		}
	}

}

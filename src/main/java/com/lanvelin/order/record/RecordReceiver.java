/*
 * Routes JSON client broadcasts to RecordLogic by their type extra: 255 carries a statistics reply
 * and 198 an order list packet with an update flag. Other types are ignored.
 */
package com.lanvelin.order.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RecordReceiver extends BroadcastReceiver{

	private RecordLogic mLogic;
	
	public RecordReceiver(RecordLogic mLogic){
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())){
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (type) {
			case 255:
				String dta = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
				mLogic.onRevGetLanveLinDataStatistics(dta);
				break;
			case 198:
				String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
				// The flag defaults to false, so a broadcast without it never starts a recount.
				boolean isUpdate = intent.getBooleanExtra("com.quadalix.service.data.JsonClient.updata", false);
				mLogic.onRevGetLanveLinInfoList(json,isUpdate);
				break;
			default:
				break;
			}
		}
	}

}

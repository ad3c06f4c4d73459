/*
 * Forwards JsonClient broadcasts of type 198 to UnfinishedLogic, passing the JSON string and the
 * updata flag as isHead. Other types are ignored, including a missing type, which reads as 0.
 */
package com.lanvelin.order.record.unfinished;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UnfinishedReceiver extends BroadcastReceiver {

	private UnfinishedLogic mLogic;
	
	public UnfinishedReceiver(UnfinishedLogic logic){
		this.mLogic = logic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())){
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			
			switch(type){
			case 198:
				mLogic.onRevGetLanveLinInfoList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"), intent.getBooleanExtra("com.quadalix.service.data.JsonClient.updata", false));
				break;
			}
		}
	}

}

/*
 * Hands JSON client broadcasts to RecordAddLogic, passing on only replies whose type is 255.
 */
package com.lanvelin.order.record.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RecordAddReceiver extends BroadcastReceiver{

	private RecordAddLogic mLogic;
	
	public RecordAddReceiver(RecordAddLogic mLogic){
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();			
		if("com.quadalix.service.data.JsonClient.Action".equals(action)){
			// A missing type defaults to 0, which matches no case, so such broadcasts are ignored.
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
			switch(type){
			// Data statistics reply
			case 255:
				mLogic.onRevGetLanveLinDataStatistics(json);
				break;
			}
		}
	}
}

/*
 * Receives the JSON client broadcast registered by CttEditLogic and routes messages by their type
 * extra. Only type 264 is handled, passed as its JSON string to onRevUpdateContacterInfo; any
 * other type is ignored.
 */
package com.obdevan.ctt.edit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CttEditReceiver  extends BroadcastReceiver{
		
	private CttEditLogic mLogic;
	
	public CttEditReceiver(CttEditLogic mLogic){
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if("com.quadalix.service.data.JsonClient.Action".equals(action)){
			
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			
			switch(type){
			case 264:
				mLogic.onRevUpdateContacterInfo(
						intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			}
			
		}	
	}

}

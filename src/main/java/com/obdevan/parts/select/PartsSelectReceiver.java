/*
 * Listens for the JSON client broadcast and, for reply types 221 or 241, makes the logic reload
 * and re-filter the warehouse parts.
 */
package com.obdevan.parts.select;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PartsSelectReceiver extends BroadcastReceiver {

	private PartsSelectLogic mLogic;
	
	public PartsSelectReceiver(PartsSelectLogic mLogic){
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		if("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())){
			
			// Any other or missing type, which defaults to 0, is ignored.
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			
			switch(type){
			case 221:
			case 241:
				mLogic.onRevGetWarehousePartsList();
				break;
			}
		}

	}

}

/*
 * Forwards JSON client broadcasts to FacSelectLogic by message type. Type 270 passes the reply and
 * its update flag (false if absent), type 271 always forces a database reload, and other types or
 * actions are ignored.
 */
package com.obdevan.fac.select;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FacSelectReceiver extends BroadcastReceiver {

	private FacSelectLogic mLogic;
	
	public FacSelectReceiver(FacSelectLogic logic) {
		this.mLogic = logic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String mAction = intent.getAction();
		if ("com.quadalix.service.data.JsonClient.Action".equals(mAction)) {
			
			// A missing type reads as 0, which matches no case.
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (type) {
			case 270:
				mLogic.onRevGetFacilityList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"), intent.getBooleanExtra("com.quadalix.service.data.JsonClient.updata", false));
				break;
			case 271:
				mLogic.onRevGetFacilityList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"), true);
				break;
			}
		}

	}

}

/*
 * Routes JsonClient broadcasts to FacLogic. It reads the integer type extra, defaulting to 0, and
 * forwards the JSON payload for types 270 and 271. For 270 it passes the broadcast's updata flag,
 * which is false if absent; for 271 it always forces a reload. Other types are ignored.
 */
package com.obdevan.fac;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FacReceiver extends BroadcastReceiver {

	private FacLogic mLogic;

	public FacReceiver(FacLogic mLogic){
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())){

			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (type) {
				case 270:
					mLogic.onRevGetFacilityList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"),
							intent.getBooleanExtra("com.quadalix.service.data.JsonClient.updata", false));
					break;
				case 271:
					mLogic.onRevGetFacilityList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"), true);
					break;
			}
		}
	}

}

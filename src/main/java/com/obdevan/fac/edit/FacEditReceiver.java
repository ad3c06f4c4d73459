/*
 * Passes JSON client broadcasts on to FacEditLogic. Only intents with the JsonClient action and a
 * type extra of 185 are handled; their json extra goes to onRevModifyFacilityInfo.
 */
package com.obdevan.fac.edit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FacEditReceiver extends BroadcastReceiver {

	private FacEditLogic mLogic;

	public FacEditReceiver(FacEditLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
			// A missing type extra reads as 0, which no case matches, so the intent is ignored.
			switch (intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0)) {
			case 185:
				mLogic.onRevModifyFacilityInfo(intent
						.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			}
		}
	}

}

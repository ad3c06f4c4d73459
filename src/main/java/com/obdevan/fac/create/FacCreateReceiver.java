/*
 * Passes create-facility replies from the JSON client broadcast to FacCreateLogic. It checks the
 * action, reads the message type, and forwards the JSON payload only for type 247, ignoring every
 * other type.
 */
package com.obdevan.fac.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FacCreateReceiver extends BroadcastReceiver{
	
	private FacCreateLogic mLogic;
	
	public FacCreateReceiver(FacCreateLogic logic){
		this.mLogic = logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);

			switch (type) {

			// create facility response
			case 247:
				mLogic.onRevCreateFacility(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;

			default:
				break;
			}
		}
	}

}

/*
 * Passes the JSON of type-106 JsonClient broadcasts to WelcomeLogic's onRevSetLoginTeam.
 */
package com.quadalix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WelcomeReceiver extends BroadcastReceiver {

	private WelcomeLogic mLogic;

	public WelcomeReceiver(WelcomeLogic activity){
		mLogic = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("com.quadalix.service.data.JsonClient.Action".equals(action)){
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			// Any other type, including the default 0 when the extra is missing, is ignored.
			switch (type) {
				case 106:
					mLogic.onRevSetLoginTeam(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
					break;
			}
		}
	}
}

/*
 * Forwards JsonClient broadcasts to JoinInfoLogic. Only type 258 is handled, and its json extra is
 * passed to onRevHandleJoinTeamApply. Other actions and types are ignored, and a missing type
 * reads as 0.
 */
package com.quadalix.join;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JoinInfoReceiver extends BroadcastReceiver{

	private JoinInfoLogic mLogic;

	public JoinInfoReceiver(JoinInfoLogic mLogic){
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())){
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (type) {
			case 258:
				mLogic.onRevHandleJoinTeamApply(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			}
		}
	}
}

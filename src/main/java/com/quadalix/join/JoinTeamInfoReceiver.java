/*
 * Receives JSON client broadcasts for the team info screen and forwards only packet type 257
 * replies, as JSON text, to JoinTeamInfoLogic.onRevApplyJoinTeam.
 */
package com.quadalix.join;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JoinTeamInfoReceiver extends BroadcastReceiver {

	private JoinTeamInfoLogic mLogic;

	public JoinTeamInfoReceiver(JoinTeamInfoLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
			// A missing type extra defaults to 0, which matches no case.
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (type) {
			case 257:
				mLogic.onRevApplyJoinTeam(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			}
		}
	}

}

/*
 * Passes JSON replies from the networking broadcast to ReceiveCreateLogic. Only the checked action
 * with type 230 triggers onRevCreatePartsApproval.
 */
package com.obdevan.parts.receive.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiveCreateReceiver extends BroadcastReceiver {

	private ReceiveCreateLogic mLogic;

	public ReceiveCreateReceiver(ReceiveCreateLogic Logic) {
		mLogic = Logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
			// A missing type extra defaults to 0, which matches no case and is ignored.
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (type) {

			// reply to the create parts approval request
			case 230:
				mLogic.onRevCreatePartsApproval(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;

			default:
				break;
			}
		}
	}
}

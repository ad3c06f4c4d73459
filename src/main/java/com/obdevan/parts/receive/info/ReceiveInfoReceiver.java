/*
 * Passes JsonClient broadcasts to ReceiveInfoLogic according to the message type extra, handing
 * over the json string unchanged.
 */
package com.obdevan.parts.receive.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiveInfoReceiver extends BroadcastReceiver {

	private ReceiveInfoLogic mLogic;
	
	public ReceiveInfoReceiver(ReceiveInfoLogic logic) {
		this.mLogic = logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
			// A missing type defaults to 0, which matches no case, so that broadcast and any
			// unlisted type are dropped. A missing json extra reaches the handler as null.
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
			switch (type) {
			case 233: // approval info
				mLogic.onRevGetPartsApprovalInfo(json);
				break;
			case 242: // delete approval
				mLogic.onRevDeletePartsApproval(json);
				break;
			case 236: // reply list
				mLogic.onRevGetPartsApprovalReplyList(json);
				break;
			case 235: // new reply pushed
				mLogic.onRevReceivePartsApprovalReply(json);
				break;
			case 232: // approval changed
				mLogic.onRevReceivePartsApprovalChange(json);
				break;
			}
		}
	}
}

/*
 * Forwards the JSON client broadcast to AllotInfoLogic, choosing the handler by the integer type
 * extra: 242 delete, 235 new reply, 232 change, 236 reply list and 233 details. Any other type is
 * dropped, including a missing extra, which reads as 0.
 */
package com.obdevan.parts.allot.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AllotInfoReceiver extends BroadcastReceiver {

	private AllotInfoLogic mLogic = null;
	
	public AllotInfoReceiver(AllotInfoLogic logic) {
		this.mLogic = logic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		if("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())){
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (type) {
			case 242:
				// Each case passes the json extra unparsed; the logic method decides whether it
				// concerns the item on screen.
				mLogic.onRevDeletePartsApproval(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			case 235:
				mLogic.onRevReceivePartsApprovalReply(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			case 232:
				mLogic.onRevReceivePartsApprovalChange(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			case 236:
				mLogic.onRevGetPartsApprovalReplyList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			case 233:
				mLogic.onRevGetPartsApprovalInfo(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			default:
				break;
			}
		}
	}

}

/*
 * Receives broadcasts with a single action and dispatches on an integer type extra, which defaults
 * to 0 and is then ignored. For six known types it passes the JSON string extra to a matching
 * handler on the OrderInfoLogic given at construction. Other actions and types fall through with
 * no effect.
 */
package com.lanvelin.order.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OrderInfoReceiver extends BroadcastReceiver {
	
	private OrderInfoLogic mLogic;

	public OrderInfoReceiver(OrderInfoLogic logic) {
		this.mLogic = logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// The constant is on the left so a null action compares false instead of throwing.
		if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (type) {
			case 190:
				// The JSON extra is passed as is and is null if the sender omitted it.
				mLogic.onRevUpdateLanveLinStatus(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			case 191:
				mLogic.onRevUpdateLanveLinHandleStatus(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			case 192:
				mLogic.onRevReceiveLanveLinInfoChange(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			case 193:
				mLogic.onRevGetLanveLinInfo(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			case 195:
				mLogic.onRevReceiveLanveLinReply(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
            case 196:
                mLogic.onRevGetLanveLinReplyList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                break;
			default:
				break;
			}
		}
	}

}

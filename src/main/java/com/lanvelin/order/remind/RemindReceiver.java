/*
 * Forwards data broadcasts to RemindLogic by command type: 272 and 273 trigger a reminder reload,
 * and 274 hands its JSON to the close-reply handler.
 */
package com.lanvelin.order.remind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RemindReceiver extends BroadcastReceiver {

	private RemindLogic mLogic;
	
	public RemindReceiver(RemindLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
			// A missing type defaults to 0, which matches no case and is ignored.
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (type) {
			case 272:
			case 273:
				mLogic.onRevGetNoticeLanveLinInfoList();
				break;
			case 274:
				String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
				mLogic.onRevHandleLanveLinNotice(json);
				break;
			}
		}
	}

}

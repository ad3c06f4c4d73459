/*
 * Routes the two broadcast actions to GrabOrderLogic. JSON replies are dispatched by their type
 * extra to the assign handler or the list handler, and location broadcasts pass their LocationItem
 * to onRevLocation, which checks it before use.
 */
package com.lanvelin.order.grab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quadalix.cn.location.LocationItem;

public class GrabOrderReceiver extends BroadcastReceiver{

	private GrabOrderLogic mLogic;
	
	public GrabOrderReceiver(GrabOrderLogic mLogic) {
		super();
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
			// A missing type extra reads as 0, which falls to the default branch and is ignored.
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (type) {
			case 189:
				mLogic.onRevAssignLanveLinHandler(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			case 198:
				mLogic.onRevGetLanveLinInfoList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			default:
				break;
			}
		} else if ("com.quadalix.service.data.Location.Action".equals(intent.getAction())) {
			LocationItem locationItem = intent.getParcelableExtra("com.quadalix.service.data.Location.item");
			mLogic.onRevLocation(locationItem);
		}
	}

}

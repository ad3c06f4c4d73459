/*
 * Routes JsonClient broadcasts to VisitInfoLogic by their integer type extra. Types 193, 251 and
 * 250 each pass the json extra string to a different handler, and other actions or types are
 * ignored.
 */
package com.lanvelin.order.visit.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class VisitInfoReceiver extends BroadcastReceiver {

	private VisitInfoLogic mLogic;

	public VisitInfoReceiver(VisitInfoLogic mLogic){
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
			// A missing type extra reads as 0, which falls to the default branch and is dropped.
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (type) {

			case 193:
				String info = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
				mLogic.onRevGetLanveLinInfo(info);
				break;

			case 251:
				String visit = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
				mLogic.onRevGetLanveLinVisitInfo(visit);
				break;

			case 250:
				String edit = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
				mLogic.onRevUpdateLanveLinVisitInfo(edit);
				break;

			default:
				break;
			}
		}

	}

}

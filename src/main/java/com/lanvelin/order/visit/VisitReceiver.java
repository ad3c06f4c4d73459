/*
 * Listens for the client broadcast action and, for reply type 249, has VisitLogic reload the visit
 * list from SQLite; other types are ignored.
 */
package com.lanvelin.order.visit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class VisitReceiver extends BroadcastReceiver {
	
	private VisitLogic mLogic;
	
	public VisitReceiver(VisitLogic logic){
		this.mLogic = logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.quadalix.service.data.JsonClient.Action".equals(action)) {

			// A missing type reads as 0 and falls to default.
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);

			switch (type) {

			// completed work-order list response
			case 249:	
				mLogic.onRevCreateCompleteLanveLinList();
				break;
				
			default:
				break;
			}

		}

	}

}

/*
 * Forwards JSON client broadcasts of type 308, the receipt status-change reply, to the cancel
 * logic along with their JSON string extra; other types and actions are ignored.
 */
package com.lanvelin.order.receivables;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceivablesCancelReceiver extends BroadcastReceiver {
	
	private ReceivablesCancelLogic mLogic;
	
	public ReceivablesCancelReceiver(ReceivablesCancelLogic logic) {
		
		mLogic = logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		if ("com.quadalix.service.data.JsonClient.Action".equals(action)) {
			// A missing type defaults to 0, which matches no case.
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (type) {
			
			case 308://修改回款状态
				
				mLogic.onRevChangeLanveLinReceiptStatus(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			}
		}
	}
}

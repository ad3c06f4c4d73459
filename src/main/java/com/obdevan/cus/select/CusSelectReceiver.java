/*
 * Forwards broadcasts carrying the JsonClient action to CusSelectLogic, choosing the handler by
 * the integer type extra. Each case passes along the json extra, and the group and contact cases
 * also pass the updata flag. Types not listed, and the default type 0, are ignored.
 */
package com.obdevan.cus.select;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CusSelectReceiver extends BroadcastReceiver{
	
	private CusSelectLogic mLogic;
	public CusSelectReceiver(CusSelectLogic logic){
		this.mLogic = logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("com.quadalix.service.data.JsonClient.Action".equals(action)){
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (type) {
			case 171:
				mLogic.onRevGetCustomerGroup(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"), 
						intent.getBooleanExtra("com.quadalix.service.data.JsonClient.updata", false));
				break;
			case 172:
				mLogic.onRevGetCustomerList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			case 286:
				mLogic.onRevGetCustomerTagList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			case 278:
				mLogic.onRevGetContacterList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"),
						intent.getBooleanExtra("com.quadalix.service.data.JsonClient.updata", false));
				break;
			case 279:
				// Type 279 always passes true, so the contacts are reloaded whenever its packet is
				// finished.
				mLogic.onRevGetContacterList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"), true);
				break;
			}
		}
	}

}

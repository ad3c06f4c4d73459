/*
 * Receives the JSON client broadcast and forwards its JSON payload to the product logic according
 * to the type extra. Type 301 updates the product classes and then the product list, 302 updates
 * only the list, and any other type or action is ignored.
 */
package com.lanvelin.product;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ProductSelectReceiver extends BroadcastReceiver {

	private ProductSelectLogic mLogic;
	
	public ProductSelectReceiver(ProductSelectLogic logic){
		this.mLogic = logic;
	}
	@Override
	public void onReceive(Context arg0, Intent arg1) {
		String action = arg1.getAction();
		if("com.quadalix.service.data.JsonClient.Action".equals(action)){
			// Defaults to 0 when the extra is missing, which matches no case.
			int type = arg1.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (type) {
			case 301:
				mLogic.onRevGetProductClass(arg1.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				// falls through: the product list is refreshed as well
			case 302:
				mLogic.onRevGetProductList(arg1.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			}
		}
	}

}

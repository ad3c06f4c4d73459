/*
 * Forwards the JSON carried by the product-info broadcast to ProductDecodeLogic and ignores
 * broadcasts of any other type.
 */
package com.lanvelin.product;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ProductDecodeReceiver extends BroadcastReceiver{

	private ProductDecodeLogic mLogic;

	public ProductDecodeReceiver(ProductDecodeLogic logic) {
		this.mLogic = logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// The constant is on the left, so an intent with no action does not throw.
		if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {

			// A missing type extra reads as 0, which matches no case.
			int cmd = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);

			switch (cmd) {
				
			// product info looked up by scanned code
			case 303:
				
				mLogic.onRevGetProductInfo(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			}
		}
	}
}

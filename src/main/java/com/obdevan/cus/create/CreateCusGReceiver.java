/*
 * Passes JSON replies of type 177 from the shared client broadcast to CreateCusGLogic and ignores
 * other types.
 */
package com.obdevan.cus.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CreateCusGReceiver extends BroadcastReceiver {

	private CreateCusGLogic mLogic;

	public CreateCusGReceiver(CreateCusGLogic logic){
		this.mLogic=logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())){
			// A missing type extra reads as 0, which matches no case.
			int type=intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (type) {
			case 177:
				mLogic.onRevCreateCustomerGroup(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			}
		}
	}

}

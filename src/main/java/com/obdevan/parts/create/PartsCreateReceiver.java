/*
 * Sends JsonClient broadcasts back to PartsCreateLogic. Only intents with that action and type 223
 * are passed on, with their json extra, to onRevCreateWarehouseParts. Any other intent is ignored.
 */
package com.obdevan.parts.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PartsCreateReceiver extends BroadcastReceiver{
	
	private PartsCreateLogic mLogic;
	
	public PartsCreateReceiver(PartsCreateLogic mLogic){
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())){
			// A missing type defaults to 0, which matches no case.
			int action = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch(action){
			case 223:
				mLogic.onRevCreateWarehouseParts(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			}
		}
	}

}

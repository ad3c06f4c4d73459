/*
 * Forwards app-wide JSON client broadcasts of type 315 to ReplyLogic.onRevCreateCustomerFollowUp
 * with their JSON string. Other types are ignored, and a missing type reads as 0.
 */
package com.obdevan.cus.reply;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReplyReceiver extends BroadcastReceiver{

	private ReplyLogic mLogic;

	public ReplyReceiver(ReplyLogic context){
		mLogic = context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())){
			switch(intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0)){
			case 315:
				mLogic.onRevCreateCustomerFollowUp(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			}
		}
	}

}

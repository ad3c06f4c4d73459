/*
 * Passes JsonClient broadcasts to CreateLogic, forwarding only those whose type extra is 210, with
 * their json extra, to onRevCreateKnowledgeClass; all others are ignored.
 */
package com.obdevan.knowledge.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CreateReceiver extends BroadcastReceiver {

	private CreateLogic mLogic;

	public CreateReceiver(CreateLogic mLogic){
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())){
			// A missing type extra reads as 0 and is ignored.
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			if (type == 210) {
				mLogic.onRevCreateKnowledgeClass(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
			}
		}
	}

}

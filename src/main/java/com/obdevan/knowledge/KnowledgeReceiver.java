/*
 * Forwards JSON replies of type 211 from the client broadcast to
 * KnowledgeLogic.onRevGetKnowledgeFolderList; other actions and types are ignored.
 */
package com.obdevan.knowledge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class KnowledgeReceiver extends BroadcastReceiver{
	
	private KnowledgeLogic mLogic = null;
	
	public KnowledgeReceiver(KnowledgeLogic mLogic){
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())){
			// A missing type extra defaults to 0, which matches no case.
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch(type){
			case 211:
				mLogic.onRevGetKnowledgeFolderList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			}
		}
	}

}

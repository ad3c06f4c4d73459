/*
 * Receives the shared JSON-client broadcast and forwards only type 209 replies to the search
 * logic; every other type code on this action is ignored.
 */
package com.obdevan.knowledge.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class KnowledgeSearchReceiver extends BroadcastReceiver {
	
	private KnowledgeSearchLogic mLogic;

	public KnowledgeSearchReceiver(KnowledgeSearchLogic logic) {
		this.mLogic = logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())){
			// A missing type extra defaults to 0 and is ignored.
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
			
			switch (type) {
			case 209:
				mLogic.onRevSearchKnowledgeFile(json);
				break;

			default:
				break;
			}
		}
	}

}

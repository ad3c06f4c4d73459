/*
 * Receives the shared JSON-client broadcast and routes its JSON payload to one handler on the
 * knowledge info logic, chosen by the integer type code carried in the intent; the receiver keeps
 * no state beyond that logic reference.
 */
package com.obdevan.knowledge.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class KnowledgeInfoReceiver extends BroadcastReceiver {
	
	private KnowledgeInfoLogic mLogic;

	public KnowledgeInfoReceiver(KnowledgeInfoLogic logic) {
		this.mLogic = logic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())){
			// A missing type extra falls back to 0, which matches no case below, so such
			// broadcasts are dropped.
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
			
			switch (type) {
			case 162:
				mLogic.onRevCreateKnowledgeFolder(json);
				break;
			case 213:
				mLogic.onRevUpdateKnowledgeFolderName(json);
				break;
			case 163:
				mLogic.onRevDeleteKnowledgeFolder(json);
				break;
			case 207:
				mLogic.onRevGetKnowledgeClassOptions(json);
				break;
			case 164:
				mLogic.onRevGetKnowledgeFolderList(json);
				break;
			case 165:
				mLogic.onRevGetKnowledgeFolderFileList(json);
				break;
			case 166:
				mLogic.onRevDeleteKnowledgeFolderFile(json);
				break;
			case 167:
				mLogic.onRevUploadFileToKnowledgeFolder(json);
				break;
			case 212:
				mLogic.onRevDeleteKnowledgeClass(json);
				break;
			// Type codes handled by other receivers share this same action, so any code not listed
			// here is ignored.
			default:
				break;
			}
			
		}
	}

}

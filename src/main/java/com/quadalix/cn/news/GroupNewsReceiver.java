/*
 * Routes the service's broadcasts to the shared GroupNewsLogic. A JSON client action is dispatched
 * on its integer type extra to the matching handler, which gets the JSON payload and, for some
 * types, a row id. A file action passes a row id and the audiotime extra to the download handler.
 * Any other action, or any type code not listed, is ignored.
 */
package com.quadalix.cn.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GroupNewsReceiver extends BroadcastReceiver {
	
	private GroupNewsLogic mLogic;
	
	public GroupNewsReceiver(GroupNewsLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(final Context context, Intent intent) {

		// Actions other than the two checked here fall through with no effect.
		if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
			
			// message type code sent along with the JSON payload
			final int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			
			// A missing type extra defaults to 0, which matches no case, so such intents do
			// nothing.
			switch (type) {
			case 133:
				mLogic.onRevGetHandleGroupChatLogList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
				
			case 126:
				mLogic.onRevSendGroupChatMessage(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			// Types 120, 132 and 130 also pass the RowId extra, which is 0 when absent.
			case 120:
				
				mLogic.onRevGroupChatInfoChanged(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"),
						intent.getLongExtra("com.quadalix.service.data.JsonClient.RowId", 0));
				
				break;

			case 128:
				
				mLogic.onRevGetOfflineGroupMessageList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				
				break;
			case 132:
				
				mLogic.onRevKickOutGroupChanged(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"), 
						intent.getLongExtra("com.quadalix.service.data.JsonClient.RowId", 0));
				
				break;
			case 130:
				
				mLogic.updateTitle(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"), 
						intent.getLongExtra("com.quadalix.service.data.JsonClient.RowId", 0));
				
				break;
			}
		}else if("com.quadalix.service.data.File.Action".equals(intent.getAction())){
			
			// The audiotime extra is held in a variable called type and passed as onRevDownFile's
			// second argument.
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.audiotime", 0);
			long rowId = intent.getLongExtra("com.quadalix.service.data.JsonClient.RowId", 0);
			
			mLogic.onRevDownFile(rowId, type);
		}

	}

}

/*
 * Forwards service broadcasts to StaffNewsLogic: JSON client replies dispatched by type code, and
 * file completions with their row id and audio time.
 */
package com.quadalix.cn.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StaffNewsReceiver extends BroadcastReceiver{
	
	private StaffNewsLogic mLogic;
	
	public StaffNewsReceiver(StaffNewsLogic mLogic) {
		this.mLogic = mLogic;
	}

	public void onReceive(Context context, Intent intent) {
		if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			// Type 116 carries send acknowledgements and 118 the offline message list; other
			// codes, including a missing type read as 0, are ignored.
			switch (type) {
			case 116:
				String json_0 = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
				mLogic.onRevSendChatMessage(json_0);
				break;
			case 118:
				String json_1 = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
				mLogic.onRevGetOfflineMessageList(json_1);
				break;
			}
		} else if ("com.quadalix.service.data.File.Action".equals(intent.getAction())) {
			// Missing extras default to 0, so a broadcast without a row id looks up row 0.
			int audiotime = intent.getIntExtra("com.quadalix.service.data.JsonClient.audiotime", 0);
			long RowId = intent.getLongExtra("com.quadalix.service.data.JsonClient.RowId", 0);
			mLogic.onRevDownFile(RowId, audiotime);
		}
	}
	
}

/*
 * Routes JsonClient broadcasts to UserEditLogic by the type extra: 188 goes to
 * onRevUpdateLanveLinInfo and 194 to onRevCreateLanveLinReply. Other types, including the default
 * 0 when the extra is missing, are ignored.
 */
package com.lanvelin.order.edit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UserEditReceiver extends BroadcastReceiver {

	private UserEditLogic mLogic;

	public UserEditReceiver(UserEditLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.quadalix.service.data.JsonClient.Action".equals(action)) {
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
			switch (type) {
			case 188:
				mLogic.onRevUpdateLanveLinInfo(json);
				break;
			case 194:
				mLogic.onRevCreateLanveLinReply(json);
				break;
			}
		}
	}

}

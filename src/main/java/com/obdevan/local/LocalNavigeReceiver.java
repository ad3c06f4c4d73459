/*
 * Passes each location broadcast that carries a LocationItem to LocalNavigeLogic.onGetLocation,
 * which may start route planning; intents with another action or without the item extra are
 * dropped. That logic object registers and removes it.
 */
package com.obdevan.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quadalix.cn.location.LocationItem;

public class LocalNavigeReceiver extends BroadcastReceiver {
	
	private LocalNavigeLogic mLogic;
	
	public LocalNavigeReceiver(LocalNavigeLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.quadalix.service.data.Location.Action".equals(action)) {
			LocationItem item = intent.getParcelableExtra("com.quadalix.service.data.Location.item");
			if (item != null) {
				mLogic.onGetLocation(item);
			}
		}
	}

}

/*
 * Receives the location broadcasts registered by LocalSelectLogic and passes the carried
 * LocationItem to onGetLocation, ignoring other actions and broadcasts without the item.
 */
package com.obdevan.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quadalix.cn.location.LocationItem;

public class LocalSelectReceiver extends BroadcastReceiver {

	private LocalSelectLogic mLogic;
	
	public LocalSelectReceiver(LocalSelectLogic mLogic){
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("com.quadalix.service.data.Location.Action".equals(action)){
			LocationItem mItem = intent.getParcelableExtra("com.quadalix.service.data.Location.item");
			if(mItem != null){
				mLogic.onGetLocation(mItem);
			}
		}
	}
}

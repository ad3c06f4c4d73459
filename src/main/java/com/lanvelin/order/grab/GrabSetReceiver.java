/*
 * Forwards JsonClient broadcasts of reply type 142 to GrabSetLogic.onRevGetTeamManagerList with
 * their JSON payload; every other type is ignored.
 */
package com.lanvelin.order.grab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GrabSetReceiver extends BroadcastReceiver {
	
	private GrabSetLogic mLogic;

	public GrabSetReceiver(GrabSetLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
            // A missing type defaults to 0 and so never matches 142.
            int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
            if(type == 142){
	    		String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
	    		mLogic.onRevGetTeamManagerList(json);
	    	}
        }
	}
	
}

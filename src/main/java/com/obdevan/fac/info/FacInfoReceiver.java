/*
 * Forwards broadcasts to FacInfoLogic according to the JSON type extra, passing along the JSON
 * string extra. Type 186 goes to the facility info parser and type 202 goes to the related list
 * parser.
 */
package com.obdevan.fac.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FacInfoReceiver extends BroadcastReceiver {
	
	private FacInfoLogic mLogic;
	
	public FacInfoReceiver(FacInfoLogic logic) {
		this.mLogic = logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())){
			
			// A missing type reads as 0, which matches no case, so the broadcast is ignored.
			int json_type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			
			switch(json_type){
			case 186:
                mLogic.onRevGetLanveLinFacilityInfo(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                break;
			case 202:
				mLogic.onRevGetFacilityRelateLanveLinList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			}
		}
	}

}

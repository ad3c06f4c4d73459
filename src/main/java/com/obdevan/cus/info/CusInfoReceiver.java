/*
 * Turns JsonClient broadcasts into calls on CusInfoLogic. Each intent's integer "type" extra picks
 * the onRev* method, which gets the "json" extra string. Other actions and unknown types are
 * ignored.
 */
package com.obdevan.cus.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CusInfoReceiver extends BroadcastReceiver{

	private CusInfoLogic mLogic;
	
	public CusInfoReceiver(CusInfoLogic logic){
		this.mLogic = logic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("com.quadalix.service.data.JsonClient.Action".equals(action)){
			// A missing type defaults to 0, which matches no case, so the broadcast is dropped.
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch(type){
			case 288://获取客户详情
				mLogic.onRevGetGetCustomerInfo(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			case 248:
				mLogic.onRevGetCustomerRelateLanveLinList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			case 278:
				// 278 and 270 take the update flag from the "updata" extra, which defaults to
				// false, while 279 and 271 always pass true.
				mLogic.onRevGetContacterList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json")
						, intent.getBooleanExtra("com.quadalix.service.data.JsonClient.updata", false));
				break;
			case 279:
				mLogic.onRevGetContacterList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json")
						, true);
				break;
			case 270:
				mLogic.onRevGetFacilityList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json")
						, intent.getBooleanExtra("com.quadalix.service.data.JsonClient.updata", false));
				break;
			case 271:
				mLogic.onRevGetFacilityList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json")
						, true);
				break;
			case 316:
				mLogic.onRevGetCustomerFollowUpList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			}
		}
	}
	
}

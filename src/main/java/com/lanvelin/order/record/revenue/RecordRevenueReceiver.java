/*
 * Forwards statistics replies from the JSON client broadcast to the RecordRevenueLogic that
 * registered it. Only type 255 is acted on; other types and actions are ignored.
 */
package com.lanvelin.order.record.revenue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 营收报表服务器消息接收器
 * */
public class RecordRevenueReceiver extends BroadcastReceiver {

	private RecordRevenueLogic mLogic;

	public RecordRevenueReceiver(RecordRevenueLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
			
			// A missing type reads as 0 and falls to the default branch.
			int flag = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			
			switch (flag) {
			
			// 工单数据统计回包
			case 255:
				mLogic.onRevGetLanveLinDataStatistics(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;

			default:
				break;
			}
		}
	}

}

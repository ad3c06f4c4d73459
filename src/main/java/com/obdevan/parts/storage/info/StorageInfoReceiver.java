/*
 * Receives the JsonClient action broadcasts and hands each json extra to the StorageInfoLogic
 * handler chosen by the integer type extra.
 */
package com.obdevan.parts.storage.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StorageInfoReceiver extends BroadcastReceiver {

	private StorageInfoLogic mLogic;

	public StorageInfoReceiver(StorageInfoLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
			// A missing type reads as 0, which matches no case, so the broadcast is dropped.
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
			switch (type) {
			case 232:// 接收配件资料改变
				mLogic.onRevReceivePartsApprovalChange(json);
				break;
			case 233:// 获取配件资料
				mLogic.onRevGetPartsApprovalInfo(json);
				break;
			case 236:// 获取配件批复列表
				mLogic.onRevGetPartsApprovalReplyList(json);
				break;
			case 235:// 接收配件批复
				mLogic.onRevReceivePartsApprovalReply(json);
				break;
			case 242:// 删除配件审批
				mLogic.onRevDeletePartsApproval(json);
				break;
			}
		}
	}
}

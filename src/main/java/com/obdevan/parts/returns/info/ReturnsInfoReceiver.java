/*
 * Passes the app's JsonClient broadcasts to ReturnsInfoLogic. It chooses the handler from the
 * integer type extra and hands over the JSON string extra.
 */
package com.obdevan.parts.returns.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReturnsInfoReceiver extends BroadcastReceiver{
	
	private ReturnsInfoLogic mLogic;
	
	public ReturnsInfoReceiver(ReturnsInfoLogic logic){
		this.mLogic = logic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
			// A missing type defaults to 0, which matches no case, so the broadcast is dropped.
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (type) {
			case 235:   //接收工单配件回复
				mLogic.onRevReceivePartsApprovalReply(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			case 236:   //获取工单配件回复列表
				mLogic.onRevGetPartsApprovalReplyList(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			case 232:  //审批状态改变
				mLogic.onRevReceivePartsApprovalChange(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			case 233:   //获取工单配件信息
				mLogic.onRevGetPartsApprovalInfo(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			case 242:   //删除工单配件
				mLogic.onRevDeletePartsApproval(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			}
		}
	}
}

/*
 * Listens for the JsonClient broadcast action and forwards the carried JSON string to the owning
 * GroupActivity, choosing the handler by the type extra.
 */
package com.quadalix.cn.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
 * 广播接收类
 */
public class GroupReceiver extends BroadcastReceiver {
	
	private GroupActivity mGroup;
	
	public GroupReceiver(GroupActivity mGroup){
		this.mGroup = mGroup;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with any other action are ignored. A missing type extra defaults to 0, which
		// reaches the default branch and does nothing.
		if("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())){
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (type) {
			case 120:
			case 122:
			case 123:
			case 132:
				mGroup.onRevGroupChatInfoChanged(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			case 130: // 讨论组名字修改
				mGroup.onRevOnlineGroupChatNameChanged(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			default:
				break;
			}
		}
	}

}

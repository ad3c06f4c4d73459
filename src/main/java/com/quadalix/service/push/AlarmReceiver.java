/*
 * Routes each broadcast action to one AlarmLogic handler. Restart and heartbeat go to
 * onStartRestart; push, boot and screen unlock go to onStartPush. Time, date and timezone changes
 * go to onTimeChanged, and connectivity changes go to onNetworkInfoState. Any other action is
 * ignored, including the time tick that AlarmLogic's filter also listens for.
 */
package com.quadalix.service.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Putting the constant first means a null action matches no branch instead of throwing.
		if ("com.quadalix.service.restart.action".equals(intent.getAction())) {
			AlarmLogic.getInstance(context).onStartRestart();
		}else if ("com.quadalix.service.heartbeat.action".equals(intent.getAction())) {
			AlarmLogic.getInstance(context).onStartRestart();
		}else if ("com.quadalix.service.push.action".equals(intent.getAction())) {
			AlarmLogic.getInstance(context).onStartPush();
		}else if(Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
			AlarmLogic.getInstance(context).onTimeChanged();
		}else if (Intent.ACTION_DATE_CHANGED.equals(intent.getAction())) {
			AlarmLogic.getInstance(context).onTimeChanged();
		}else if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
			AlarmLogic.getInstance(context).onTimeChanged();
		}else if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			// 开机广播
			AlarmLogic.getInstance(context).onStartPush();
		} else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
			// 屏幕唤醒广播
			AlarmLogic.getInstance(context).onStartPush();
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			AlarmLogic.getInstance(context).onNetworkInfoState();
		}
	}

}

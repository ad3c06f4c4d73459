// Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk): the app's receiver of push messages and command results.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Each callback does nothing here; the app overrides them.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

	/**
	 * Only the push service sends this receiver anything, and there is none here.
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
	}

	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
	}

	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}
}

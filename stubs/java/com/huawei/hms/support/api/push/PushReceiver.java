// Stand-in for the Huawei HMS push SDK (com.huawei.hms.support.api.push): the app's receiver of push tokens and messages.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Each callback does nothing here; the app overrides them.
 */
public abstract class PushReceiver extends BroadcastReceiver {

	/**
	 * Empty in this stub, while the HMS SDK's Event names notification events such as
	 * NOTIFICATION_OPENED.
	 */
	public enum Event {
	}

	/**
	 * Only HMS sends this receiver anything, and it is not installed here.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
	}

	public void onToken(Context context, String token, Bundle extras) {
	}

	/**
	 * True when the message was handled.
	 */
	public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
		return false;
	}

	public void onEvent(Context context, Event event, Bundle extras) {
	}

	public void onPushState(Context context, boolean pushState) {
	}
}

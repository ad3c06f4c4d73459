// Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk): the push service cannot be had here.
package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * There is no Xiaomi push service to register with, so a registration never completes: no
 * register result reaches the receiver and there is no regId.
 */
public class MiPushClient {

	public static void registerPush(Context context, String appId, String appKey) {
		// appKey and the context go unused in this stub; the MiPush SDK registers with both.
		Logger.log("registerPush: no push service, " + appId + " stays unregistered");
	}

	/**
	 * The id of the last successful registration; null while there is none.
	 */
	public static String getRegId(Context context) {
		return null;
	}
}

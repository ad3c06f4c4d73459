// Stand-in for Huawei's HMS Agent kit source (HMSAgent, here com.huawei.android.hms.agent.HuaweiAgent): HMS is not installed here.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNormalMsgHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

/**
 * Every call first connects to HMS; as HMS is missing, each one ends with that error, delivered on
 * the main thread as the kit does.
 */
public class HuaweiAgent {

	/**
	 * HMS's connection result when the HMS service is not on the device.
	 */
	private static final int SERVICE_MISSING = 1;

	/**
	 * The kit needs nothing from HMS to start, so this always succeeds.
	 */
	public static boolean init(Application application) {
		return true;
	}

	public static void connect(Activity activity, final ConnectHandler handler) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				handler.onConnect(SERVICE_MISSING);
			}
		});
	}

	public static class Push {

		/**
		 * No token ever comes, so PushReceiver.onToken is never called.
		 */
		public static void getToken(final GetTokenHandler handler) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					handler.onResult(SERVICE_MISSING);
				}
			});
		}

		/**
		 * The enable flag is ignored in this stub; the HMS Agent kit sends it to HMS to switch
		 * pass-through messages on or off.
		 */
		public static void enableReceiveNormalMsg(boolean enable, final EnableReceiveNormalMsgHandler handler) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					handler.onResult(SERVICE_MISSING);
				}
			});
		}
	}
}

// Stand-in for the Tencent WeChat SDK (libammsdk, com.tencent.mm.sdk.openapi): the app's handle on WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(BaseReq req);

	/**
	 * Hands a callback Intent from WeChat to the handler; false when the Intent is not one.
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}

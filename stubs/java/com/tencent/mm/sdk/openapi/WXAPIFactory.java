// Stand-in for the Tencent WeChat SDK (libammsdk, com.tencent.mm.sdk.openapi): WeChat is not installed here.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		// Ignores its arguments in this stub, while the SDK uses the context and app id.
		return new WXApiImpl();
	}
}

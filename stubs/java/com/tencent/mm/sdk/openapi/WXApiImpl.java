// Stand-in for the Tencent WeChat SDK (libammsdk, com.tencent.mm.sdk.openapi): answers as the SDK does when WeChat is absent.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * WeChat is not installed here, so nothing can be registered with it or sent to it, and no Intent
 * comes back from it.
 */
class WXApiImpl implements IWXAPI {

	@Override
	public boolean registerApp(String appId) {
		return false;
	}

	@Override
	public boolean isWXAppInstalled() {
		return false;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		return false;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		return false;
	}
}

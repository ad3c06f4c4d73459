// Stand-in for Huawei's HMS Agent kit source (com.huawei.android.hms.agent): result of a push token request.
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {

	/**
	 * rtnCode 0 when the request went out; the token then comes through PushReceiver.onToken.
	 */
	void onResult(int rtnCode);
}

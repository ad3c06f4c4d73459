// Stand-in for Huawei's HMS Agent kit source (com.huawei.android.hms.agent): result of switching pass-through messages on or off.
package com.huawei.android.hms.agent.push.handler;

public interface EnableReceiveNormalMsgHandler {

	/**
	 * rst 0 when done, else the error.
	 */
	void onResult(int rst);
}

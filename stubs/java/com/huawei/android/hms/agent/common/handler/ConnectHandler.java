// Stand-in for Huawei's HMS Agent kit source (com.huawei.android.hms.agent): result of connecting to HMS.
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {

	/**
	 * rst 0 when connected, else the error.
	 */
	void onConnect(int rst);
}

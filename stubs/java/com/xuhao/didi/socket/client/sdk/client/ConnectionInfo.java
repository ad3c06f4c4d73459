// Stand-in for OkSocket 4.x (com.xuhao.didi): the host and port a manager connects to.
package com.xuhao.didi.socket.client.sdk.client;

public class ConnectionInfo {

	private String mIp;
	private int mPort;

	/**
	 * This stub has no equals or hashCode, so two infos for the same address compare by identity,
	 * unlike the library's.
	 */
	public ConnectionInfo(String ip, int port) {
		mIp = ip;
		mPort = port;
	}

	public String getIp() {
		return mIp;
	}

	public int getPort() {
		return mPort;
	}
}

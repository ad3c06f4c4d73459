// Stand-in for OkSocket 4.x (com.xuhao.didi): entry point that hands out connection managers.
package com.xuhao.didi.socket.client.sdk;

import com.xuhao.didi.socket.client.impl.client.ConnectionManagerImpl;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

public class OkSocket {

	/**
	 * A new manager for the address, not yet connected; each call gives its own.
	 */
	public static IConnectionManager open(ConnectionInfo info) {
		return new ConnectionManagerImpl(info);
	}
}

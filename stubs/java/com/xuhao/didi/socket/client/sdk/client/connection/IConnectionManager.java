// Stand-in for OkSocket 4.x (com.xuhao.didi): one TCP connection to the address it was opened for.
package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.socket.client.impl.client.PulseManager;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;

public interface IConnectionManager {

	IConnectionManager option(OkSocketOptions options);

	/**
	 * The receiver gets this connection's events on the main thread; a receiver is kept once.
	 */
	IConnectionManager registerReceiver(SocketActionAdapter adapter);

	/**
	 * Connects on a thread of its own and reports success or failure; does nothing while a
	 * connection is open or being opened.
	 */
	void connect();

	/**
	 * Closes the connection and reports the disconnection; nothing reconnects.
	 */
	void disconnect();

	/**
	 * Queues the packet for writing; dropped when not connected.
	 */
	IConnectionManager send(ISendable sendable);

	boolean isConnect();

	/**
	 * The library's manager also offers unRegisterReceiver and getReconnectionManager, and this
	 * stub has neither.
	 */
	PulseManager getPulseManager();
}

// Stand-in for OkSocket 4.x (com.xuhao.didi): receiver of a connection's events, called on the main thread.
package com.xuhao.didi.socket.client.sdk.client.action;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;

/**
 * Every event does nothing here; a receiver overrides those it wants.
 */
public abstract class SocketActionAdapter {

	/**
	 * Unlike the library's adapter, this stub has no onSocketIOThreadStart or
	 * onSocketIOThreadShutdown for a receiver to override.
	 */
	public SocketActionAdapter() {
	}

	public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
	}

	public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
	}

	/**
	 * e is null after disconnect(), else what broke the connection.
	 */
	public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
	}

	public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {
	}

	public void onSocketWriteResponse(ConnectionInfo info, String action, ISendable data) {
	}

	public void onPulseSend(ConnectionInfo info, IPulseSendable data) {
	}
}

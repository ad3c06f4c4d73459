// Stand-in for OkSocket 4.x (com.xuhao.didi): anything that can be written to the socket.
package com.xuhao.didi.core.iocore.interfaces;

public interface ISendable {

	/**
	 * The bytes written to the socket, as they are.
	 */
	byte[] parse();
}

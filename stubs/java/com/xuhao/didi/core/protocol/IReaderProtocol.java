// Stand-in for OkSocket 4.x (com.xuhao.didi): how the reader splits the stream into packets.
package com.xuhao.didi.core.protocol;

import java.nio.ByteOrder;

public interface IReaderProtocol {

	/**
	 * Bytes of the fixed header read first.
	 */
	int getHeaderLength();

	/**
	 * Bytes of the body that follows the given header.
	 */
	int getBodyLength(byte[] header, ByteOrder byteOrder);
}

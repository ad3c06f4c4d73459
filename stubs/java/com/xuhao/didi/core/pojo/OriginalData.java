// Stand-in for OkSocket 4.x (com.xuhao.didi): one packet as read, header and body apart.
package com.xuhao.didi.core.pojo;

public class OriginalData {

	private byte[] mHeadBytes;
	private byte[] mBodyBytes;

	public byte[] getHeadBytes() {
		return mHeadBytes;
	}

	public void setHeadBytes(byte[] headBytes) {
		mHeadBytes = headBytes;
	}

	public byte[] getBodyBytes() {
		return mBodyBytes;
	}

	public void setBodyBytes(byte[] bodyBytes) {
		mBodyBytes = bodyBytes;
	}
}

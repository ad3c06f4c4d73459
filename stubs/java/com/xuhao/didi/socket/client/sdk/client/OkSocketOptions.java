// Stand-in for OkSocket 4.x (com.xuhao.didi): the options of a connection, made by its Builder.
package com.xuhao.didi.socket.client.sdk.client;

import com.xuhao.didi.core.protocol.IReaderProtocol;

public class OkSocketOptions {

	// The library's defaults, for what a caller leaves unset.
	private long mPulseFrequency = 5 * 1000;
	private int mPulseFeedLoseTimes = 5;
	// In the library this keeps a manager cached for its address; here every open() gives a new
	// manager, so nothing reads it.
	private boolean isConnectionHolden = true;
	private int mReadPackageBytes = 50;
	private int mWritePackageBytes = 100;
	private int mConnectTimeoutSecond = 3;
	/**
	 * This stays null unless the Builder sets it, while the library's default options supply
	 * DefaultNormalReaderProtocol.
	 */
	private IReaderProtocol mReaderProtocol;

	private OkSocketOptions() {
	}

	/**
	 * Milliseconds between two heartbeats.
	 */
	public long getPulseFrequency() {
		return mPulseFrequency;
	}

	/**
	 * Heartbeats left unfed before the connection is dropped.
	 */
	public int getPulseFeedLoseTimes() {
		return mPulseFeedLoseTimes;
	}

	/**
	 * Largest piece read from the socket at once.
	 */
	public int getReadPackageBytes() {
		return mReadPackageBytes;
	}

	/**
	 * Largest piece written to the socket at once.
	 */
	public int getWritePackageBytes() {
		return mWritePackageBytes;
	}

	public int getConnectTimeoutSecond() {
		return mConnectTimeoutSecond;
	}

	public IReaderProtocol getReaderProtocol() {
		return mReaderProtocol;
	}

	public static class Builder {

		private OkSocketOptions mOptions = new OkSocketOptions();

		public Builder() {
		}

		public Builder setPulseFrequency(long pulseFrequency) {
			mOptions.mPulseFrequency = pulseFrequency;
			return this;
		}

		public Builder setPulseFeedLoseTimes(int pulseFeedLoseTimes) {
			mOptions.mPulseFeedLoseTimes = pulseFeedLoseTimes;
			return this;
		}

		public Builder setConnectionHolden(boolean connectionHolden) {
			mOptions.isConnectionHolden = connectionHolden;
			return this;
		}

		public Builder setReadPackageBytes(int readPackageBytes) {
			mOptions.mReadPackageBytes = readPackageBytes;
			return this;
		}

		public Builder setWritePackageBytes(int writePackageBytes) {
			mOptions.mWritePackageBytes = writePackageBytes;
			return this;
		}

		public Builder setConnectTimeoutSecond(int connectTimeoutSecond) {
			mOptions.mConnectTimeoutSecond = connectTimeoutSecond;
			return this;
		}

		public Builder setReaderProtocol(IReaderProtocol readerProtocol) {
			mOptions.mReaderProtocol = readerProtocol;
			return this;
		}

		public OkSocketOptions build() {
			return mOptions;
		}
	}
}

// Stand-in for OkSocket 4.x (com.xuhao.didi): the heartbeat of a connection.
package com.xuhao.didi.socket.client.impl.client;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;

/**
 * After pulse() the heartbeat is sent at once and then every pulse frequency; each one sent counts
 * as missed until feed(). One more beat past the lose limit drops the connection instead.
 */
public class PulseManager {

	private final ConnectionManagerImpl mManager;
	private IPulseSendable mSendable;
	private Thread mPulseThread;
	private boolean isDead;
	/**
	 * Beats sent since the last feed, minus one.
	 */
	private int mLoseTimes = -1;

	PulseManager(ConnectionManagerImpl manager) {
		mManager = manager;
	}

	public synchronized PulseManager setPulseSendable(IPulseSendable sendable) {
		if (sendable != null) {
			mSendable = sendable;
		}
		return this;
	}

	/**
	 * (Re)starts the heartbeat.
	 */
	public synchronized void pulse() {
		stopThread();
		isDead = false;
		mLoseTimes = -1;
		mPulseThread = new Thread("Pulse thread") {
			@Override
			public void run() {
				try {
					while (beat()) {
						Thread.sleep(mManager.getOption().getPulseFrequency());
					}
				} catch (InterruptedException ignored) {
				}
			}
		};
		mPulseThread.setDaemon(true);
		mPulseThread.start();
	}

	/**
	 * Sends or drops the connection; false when the heartbeat ends. The manager is called outside
	 * this object's lock, as the manager calls dead() inside its own.
	 */
	private boolean beat() {
		IPulseSendable sendable;
		int loseLimit;
		int lost;
		synchronized (this) {
			if (isDead || Thread.currentThread() != mPulseThread) {
				return false;
			}
			sendable = mSendable;
			loseLimit = mManager.getOption().getPulseFeedLoseTimes();
			lost = ++mLoseTimes;
		}
		// A lose limit of -1 drops the connection at the first beat here, since 0 >= -1, while the
		// library skips the check for -1 and never drops. Beats also count here when no sendable
		// is set, whereas the library counts nothing then.
		if (lost >= loseLimit) {
			mManager.disconnect(new Exception("heartbeat not fed " + loseLimit + " times"));
			return false;
		}
		if (sendable != null) {
			mManager.send(sendable);
		}
		return true;
	}

	/**
	 * Sends one heartbeat now, unless the connection has ended.
	 */
	public void trigger() {
		IPulseSendable sendable;
		synchronized (this) {
			if (isDead) {
				return;
			}
			sendable = mSendable;
		}
		if (sendable != null) {
			mManager.send(sendable);
		}
	}

	/**
	 * The server answered: no heartbeat counts as missed.
	 */
	public synchronized void feed() {
		mLoseTimes = -1;
	}

	/**
	 * The connection ended: the heartbeat stops.
	 */
	synchronized void dead() {
		isDead = true;
		stopThread();
	}

	private void stopThread() {
		if (mPulseThread != null) {
			mPulseThread.interrupt();
			mPulseThread = null;
		}
	}
}

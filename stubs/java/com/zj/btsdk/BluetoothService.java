// Stand-in for the zj Bluetooth printer SDK (com.zj.btsdk.BluetoothService): an SPP link to a paired printer over Android's Bluetooth API.
package com.zj.btsdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

/**
 * Reports to the app's Handler: what 1 with arg1 the new state (0 none, 2 connecting, 3
 * connected), what 5 when an open connection is lost, what 6 when a connect fails.
 */
public class BluetoothService {

	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private static final int STATE_NONE = 0;
	private static final int STATE_CONNECTING = 2;
	private static final int STATE_CONNECTED = 3;

	private static final int MESSAGE_STATE_CHANGE = 1;
	private static final int MESSAGE_CONNECTION_LOST = 5;
	private static final int MESSAGE_UNABLE_CONNECT = 6;

	private final BluetoothAdapter mAdapter;
	private final Handler mHandler;
	private int mState;
	/**
	 * The socket being connected or connected, null when there is none.
	 */
	private BluetoothSocket mSocket;
	private OutputStream mOutStream;

	public BluetoothService(Context context, Handler handler) {
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		mHandler = handler;
		mState = STATE_NONE;
	}

	public boolean isAvailable() {
		return mAdapter != null;
	}

	public boolean isBTopen() {
		return mAdapter.isEnabled();
	}

	public boolean isDiscovering() {
		return mAdapter.isDiscovering();
	}

	public void startDiscovery() {
		mAdapter.startDiscovery();
	}

	public void cancelDiscovery() {
		mAdapter.cancelDiscovery();
	}

	public Set<BluetoothDevice> getPairedDev() {
		return mAdapter.getBondedDevices();
	}

	public synchronized int getState() {
		return mState;
	}

	private synchronized void setState(int state) {
		mState = state;
		mHandler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	/**
	 * Drops any link first, then connects on a thread of its own.
	 */
	public synchronized void connect(BluetoothDevice device) {
		closeSocket();
		final BluetoothSocket socket;
		try {
			socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
		} catch (IOException e) {
			connectionFailed();
			return;
		}
		mSocket = socket;
		setState(STATE_CONNECTING);
		Thread thread = new Thread("BluetoothService connect") {
			@Override
			public void run() {
				onConnectThread(socket);
			}
		};
		thread.start();
	}

	private void onConnectThread(BluetoothSocket socket) {
		InputStream in;
		// Discovery slows a connection down.
		mAdapter.cancelDiscovery();
		try {
			socket.connect();
			in = socket.getInputStream();
			synchronized (this) {
				// stop() or another connect() came meanwhile
				if (socket != mSocket) {
					return;
				}
				mOutStream = socket.getOutputStream();
				setState(STATE_CONNECTED);
			}
		} catch (IOException e) {
			synchronized (this) {
				if (socket == mSocket) {
					closeSocket();
					connectionFailed();
				}
			}
			return;
		}
		readUntilLost(socket, in);
	}

	/**
	 * The printer sends nothing the app reads; reading only tells when the link ends.
	 */
	private void readUntilLost(BluetoothSocket socket, InputStream in) {
		byte[] buffer = new byte[256];
		try {
			while (in.read(buffer) >= 0) {
			}
		} catch (IOException ignored) {
		}
		synchronized (this) {
			if (socket == mSocket) {
				closeSocket();
				setState(STATE_NONE);
				mHandler.obtainMessage(MESSAGE_CONNECTION_LOST).sendToTarget();
			}
		}
	}

	private void connectionFailed() {
		setState(STATE_NONE);
		mHandler.obtainMessage(MESSAGE_UNABLE_CONNECT).sendToTarget();
	}

	private void closeSocket() {
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException ignored) {
			}
			mSocket = null;
			mOutStream = null;
		}
	}

	public synchronized void stop() {
		closeSocket();
		setState(STATE_NONE);
	}

	/**
	 * Writes the bytes to the printer; nothing is written unless connected.
	 */
	public void write(byte[] out) {
		OutputStream stream;
		synchronized (this) {
			if (mState != STATE_CONNECTED) {
				return;
			}
			stream = mOutStream;
		}
		try {
			stream.write(out);
		} catch (IOException e) {
			// a lost link is reported by the reading side
		}
	}
}

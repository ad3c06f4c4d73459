// Stand-in for OkSocket 4.x (com.xuhao.didi): the connection manager, a plain TCP client with a reader and a writer thread.
package com.xuhao.didi.socket.client.impl.client;

import android.os.Handler;
import android.os.Looper;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Packets are framed by the options' reader protocol: its header, then as many body bytes as it
 * computes from that header (big-endian). Events reach the receivers on the main thread, in the
 * order they happen; there is no reconnection.
 */
public class ConnectionManagerImpl implements IConnectionManager {

	// The action names the library passes with its events.
	private static final String ACTION_CONNECTION_SUCCESS = "action_connection_success";
	private static final String ACTION_CONNECTION_FAILED = "action_connection_failed";
	private static final String ACTION_DISCONNECTION = "action_disconnection";
	private static final String ACTION_READ_COMPLETE = "action_read_complete";
	private static final String ACTION_WRITE_COMPLETE = "action_write_complete";
	/** Queued by disconnect(): the writer closes the socket when it reaches it. */
	private static final ISendable CLOSE = new ISendable() {
		@Override
		public byte[] parse() {
			return new byte[0];
		}
	};

	private final ConnectionInfo mInfo;
	private OkSocketOptions mOptions;
	private final List<SocketActionAdapter> mReceivers = new CopyOnWriteArrayList<>();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final PulseManager mPulseManager;

	/**
	 * The socket of the last connect(), until disconnected; closed when that connect failed.
	 */
	private Socket mSocket;
	private LinkedBlockingQueue<ISendable> mWriteQueue;
	private Thread mWriter;

	public ConnectionManagerImpl(ConnectionInfo info) {
		mInfo = info;
		mOptions = new OkSocketOptions.Builder().build();
		mPulseManager = new PulseManager(this);
	}

	@Override
	public IConnectionManager option(OkSocketOptions options) {
		mOptions = options;
		return this;
	}

	OkSocketOptions getOption() {
		return mOptions;
	}

	@Override
	public IConnectionManager registerReceiver(SocketActionAdapter adapter) {
		if (!mReceivers.contains(adapter)) {
			mReceivers.add(adapter);
		}
		return this;
	}

	@Override
	public synchronized void connect() {
		if (mSocket != null && !mSocket.isClosed()) {
			return;
		}
		final Socket socket = new Socket();
		final LinkedBlockingQueue<ISendable> queue = new LinkedBlockingQueue<>();
		mSocket = socket;
		mWriteQueue = queue;
		Thread thread = new Thread("Connect thread for " + mInfo.getIp() + ":" + mInfo.getPort()) {
			@Override
			public void run() {
				onConnectThread(socket, queue);
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	private void onConnectThread(final Socket socket, final LinkedBlockingQueue<ISendable> queue) {
		final InputStream in;
		final OutputStream out;
		try {
			socket.connect(new InetSocketAddress(mInfo.getIp(), mInfo.getPort()),
					mOptions.getConnectTimeoutSecond() * 1000);
			socket.setTcpNoDelay(true);
			in = socket.getInputStream();
			out = socket.getOutputStream();
		} catch (final Exception e) {
			close(socket);
			dispatch(new Event() {
				@Override
				void on(SocketActionAdapter adapter) {
					adapter.onSocketConnectionFailed(mInfo, ACTION_CONNECTION_FAILED, e);
				}
			});
			return;
		}
		synchronized (this) {
			// disconnect() came while connecting: the socket is closed and already reported.
			if (socket != mSocket) {
				return;
			}
			// Posted before the threads start, so success comes before any read or write event.
			dispatch(new Event() {
				@Override
				void on(SocketActionAdapter adapter) {
					adapter.onSocketConnectionSuccess(mInfo, ACTION_CONNECTION_SUCCESS);
				}
			});
			Thread reader = new Thread("Reader thread for " + mInfo.getIp() + ":" + mInfo.getPort()) {
				@Override
				public void run() {
					onReaderThread(socket, in);
				}
			};
			mWriter = new Thread("Writer thread for " + mInfo.getIp() + ":" + mInfo.getPort()) {
				@Override
				public void run() {
					onWriterThread(socket, out, queue);
				}
			};
			reader.setDaemon(true);
			mWriter.setDaemon(true);
			reader.start();
			mWriter.start();
		}
	}

	private void onReaderThread(Socket socket, InputStream in) {
		try {
			while (true) {
				IReaderProtocol protocol = mOptions.getReaderProtocol();
				byte[] head = new byte[protocol.getHeaderLength()];
				readFully(in, head);
				// The byte order is always big-endian in this stub, whatever the options' read
				// byte order, which OkSocket passes instead. Nor is the length checked against the
				// options' largest read size as OkSocket does. So a negative length ends the
				// connection through NegativeArraySizeException.
				byte[] body = new byte[protocol.getBodyLength(head, ByteOrder.BIG_ENDIAN)];
				readFully(in, body);
				final OriginalData data = new OriginalData();
				data.setHeadBytes(head);
				data.setBodyBytes(body);
				dispatch(new Event() {
					@Override
					void on(SocketActionAdapter adapter) {
						adapter.onSocketReadResponse(mInfo, ACTION_READ_COMPLETE, data);
					}
				});
			}
		} catch (Exception e) {
			// Also the end of a socket that disconnect() closed; that one is no longer current.
			disconnect(socket, e);
		}
	}

	private void readFully(InputStream in, byte[] buffer) throws IOException {
		int offset = 0;
		while (offset < buffer.length) {
			int count = in.read(buffer, offset, Math.min(mOptions.getReadPackageBytes(), buffer.length - offset));
			if (count < 0) {
				throw new EOFException("the server closed the connection");
			}
			offset += count;
		}
	}

	private void onWriterThread(Socket socket, OutputStream out, LinkedBlockingQueue<ISendable> queue) {
		try {
			while (true) {
				final ISendable sendable = queue.take();
				if (sendable == CLOSE) {
					close(socket);
					return;
				}
				byte[] bytes = sendable.parse();
				for (int offset = 0; offset < bytes.length; offset += mOptions.getWritePackageBytes()) {
					out.write(bytes, offset, Math.min(mOptions.getWritePackageBytes(), bytes.length - offset));
				}
				out.flush();
				dispatch(new Event() {
					@Override
					void on(SocketActionAdapter adapter) {
						if (sendable instanceof IPulseSendable) {
							adapter.onPulseSend(mInfo, (IPulseSendable) sendable);
						} else {
							adapter.onSocketWriteResponse(mInfo, ACTION_WRITE_COMPLETE, sendable);
						}
					}
				});
			}
		} catch (InterruptedException e) {
			// stopped by disconnect()
		} catch (Exception e) {
			close(socket); // also one that disconnect() left to this thread
			disconnect(socket, e);
		}
	}

	@Override
	public synchronized void disconnect() {
		disconnect(mSocket, null);
	}

	/**
	 * Drops the current connection with the given cause.
	 */
	synchronized void disconnect(Exception e) {
		// Package-private in this stub, though OkSocket's connection manager offers
		// disconnect(Exception) publicly; code outside this package cannot call it.
		disconnect(mSocket, e);
	}

	private synchronized void disconnect(Socket socket, final Exception e) {
		if (socket == null || socket != mSocket) {
			return;
		}
		mSocket = null;
		mPulseManager.dead();
		if (e == null && mWriter != null) {
			// a client closing its socket sends what it already queued first
			mWriteQueue.add(CLOSE);
		} else {
			close(socket);
			if (mWriter != null) {
				mWriter.interrupt();
			}
		}
		mWriteQueue = null;
		mWriter = null;
		dispatch(new Event() {
			@Override
			void on(SocketActionAdapter adapter) {
				adapter.onSocketDisconnection(mInfo, ACTION_DISCONNECTION, e);
			}
		});
	}

	private void close(Socket socket) {
		try {
			socket.close();
		} catch (IOException ignored) {
		}
	}

	@Override
	public synchronized IConnectionManager send(ISendable sendable) {
		if (isConnect()) {
			mWriteQueue.add(sendable);
		}
		return this;
	}

	@Override
	public synchronized boolean isConnect() {
		return mSocket != null && mSocket.isConnected() && !mSocket.isClosed();
	}

	@Override
	public PulseManager getPulseManager() {
		return mPulseManager;
	}

	private void dispatch(final Event event) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (SocketActionAdapter adapter : mReceivers) {
					event.on(adapter);
				}
			}
		});
	}

	private abstract static class Event {
		abstract void on(SocketActionAdapter adapter);
	}
}

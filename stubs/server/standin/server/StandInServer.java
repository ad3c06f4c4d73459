/*
 * Stand-in for the product's server, which cannot be had here (see stubs/README.md, "Server
 * stand-in"): the address (login) server and the logic server together on one loopback port
 * (37850), speaking the packet format of the native stand-in (stubs/native/teamassist.c), keeping
 * its data in memory (Store, loaded from data.json beside this file) and computing every reply in
 * Logic. Start it in-process with StandInServer.start(port) / stop(), or run main().
 */
package standin.server;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Function;

public final class StandInServer {

	public static final int DEFAULT_PORT = 37850;
	/** Relative to the working directory (the project root under Maven). */
	public static final String DEFAULT_DATA_FILE = "stubs/server/standin/server/data.json";
	/** System property that names another data file. */
	public static final String DATA_FILE_PROPERTY = "standin.server.data";

	private final ServerSocket mServerSocket;
	private final Logic mLogic;
	private final Set<Conn> mConns = new CopyOnWriteArraySet<>();
	private final Thread mAcceptThread;
	private volatile boolean mStopped;

	private StandInServer(int port, Store store) throws IOException {
		mServerSocket = new ServerSocket();
		mServerSocket.setReuseAddress(true);
		mServerSocket.bind(new InetSocketAddress(bindAddress(), port));
		mLogic = new Logic(store, this, mServerSocket.getLocalPort());
		mAcceptThread = new Thread(new Runnable() {
			@Override
			public void run() {
				acceptLoop();
			}
		}, "standin-server-accept-" + port);
		mAcceptThread.setDaemon(true);
		mAcceptThread.start();
		log("listening on " + bindAddress().getHostAddress() + ":" + mServerSocket.getLocalPort() + ", data " + store.source);
	}

	// ---------------------------------------------------------------- static API
	//
	// Robolectric may load this class in more than one class loader (a sandbox per configuration),
	// while the port is one per JVM. So the running server is registered JVM-wide, in the system
	// properties under PROPERTY_PREFIX + port, as a handle of a JDK type that every loader can call:
	// handle.apply(new Object[] { command, args... }).

	private static final String PROPERTY_PREFIX = "standin.server.running:";

	@SuppressWarnings("unchecked")
	private static Function<Object[], Object> handle(int port) {
		return (Function<Object[], Object>) System.getProperties().get(PROPERTY_PREFIX + port);
	}

	/** The handles of all running stand-ins (normally one). */
	@SuppressWarnings("unchecked")
	private static List<Function<Object[], Object>> handles() {
		List<Function<Object[], Object>> out = new ArrayList<>();
		for (Object k : System.getProperties().keySet().toArray()) {
			if (k instanceof String && ((String) k).startsWith(PROPERTY_PREFIX)) {
				out.add((Function<Object[], Object>) System.getProperties().get(k));
			}
		}
		return out;
	}

	/** The loopback address that the hosts file (jdk.net.hosts.file) gives the server's names. */
	static InetAddress bindAddress() {
		try {
			return InetAddress.getByName("login.server.example");
		} catch (IOException e) {
			return InetAddress.getLoopbackAddress();
		}
	}

	/** Starts the server on 127.0.0.1:port with the default data file; does nothing if one already runs there. */
	public static void start(int port) throws IOException {
		start(port, null);
	}

	/** As start(port), with the given data file (null = system property standin.server.data, else the default). */
	public static void start(int port, File dataFile) throws IOException {
		synchronized (System.getProperties()) {
			if (handle(port) != null) {
				return;
			}
			File f = dataFile;
			if (f == null) {
				f = new File(System.getProperty(DATA_FILE_PROPERTY, DEFAULT_DATA_FILE));
			}
			final StandInServer server = new StandInServer(port, Store.load(f));
			final String key = PROPERTY_PREFIX + server.mServerSocket.getLocalPort();
			System.getProperties().put(key, new Function<Object[], Object>() {
				@Override
				public Object apply(Object[] cmd) {
					switch ((String) cmd[0]) {
					case "stop":
						System.getProperties().remove(key);
						server.shutdown();
						return null;
					case "port":
						return server.mServerSocket.getLocalPort();
					case "expire":
						return server.mLogic.setTeamExpireTime((Integer) cmd[1], (Long) cmd[2]);
					case "verifyCode":
						return server.mLogic.getVerifyCode((String) cmd[1]);
					case "release":
						server.mLogic.setRelease((Integer) cmd[1], (String) cmd[2], (String) cmd[3]);
						return null;
					default:
						throw new IllegalArgumentException((String) cmd[0]);
					}
				}
			});
		}
	}

	/** Stops the server(s) and closes every connection; does nothing if none runs. */
	public static void stop() {
		synchronized (System.getProperties()) {
			for (Function<Object[], Object> h : handles()) {
				h.apply(new Object[] { "stop" });
			}
		}
	}

	public static boolean isRunning() {
		return !handles().isEmpty();
	}

	/** The port it listens on, or -1. */
	public static int getPort() {
		List<Function<Object[], Object>> h = handles();
		return h.isEmpty() ? -1 : (Integer) h.get(0).apply(new Object[] { "port" });
	}

	/**
	 * For a test's own call only: sets a stored team's expire_time (epoch seconds; 0 = no expiry,
	 * as the client reads it). The server never calls this itself. Returns false if no such team
	 * or no server runs.
	 */
	public static boolean setTeamExpireTime(int tid, long expireTime) {
		boolean done = false;
		for (Function<Object[], Object> h : handles()) {
			done |= (Boolean) h.apply(new Object[] { "expire", tid, expireTime });
		}
		return done;
	}

	/**
	 * For a test's own call only: publishes a newer app release (version code, download URL,
	 * notice), which 112 then offers to every client of an older version. By default the server
	 * knows no release beyond the asker's own version.
	 */
	public static void setRelease(int versionCode, String url, String notice) {
		for (Function<Object[], Object> h : handles()) {
			h.apply(new Object[] { "release", versionCode, url, notice });
		}
	}

	/** The last SMS verify code that code 10 issued for a phone (the stand-in logs it instead of sending an SMS), or null. */
	public static String getVerifyCode(String phone) {
		for (Function<Object[], Object> h : handles()) {
			Object code = h.apply(new Object[] { "verifyCode", phone });
			if (code != null) {
				return (String) code;
			}
		}
		return null;
	}

	public static void main(String[] args) throws Exception {
		int port = DEFAULT_PORT;
		File data = null;
		for (String a : args) {
			if (a.matches("\\d+")) {
				port = Integer.parseInt(a);
			} else {
				data = new File(a);
			}
		}
		start(port, data);
		final Object forever = new Object();
		synchronized (forever) {
			forever.wait();
		}
	}

	static void log(String s) {
		System.out.println("[standin-server] " + s);
	}

	// ---------------------------------------------------------------- connections

	private void acceptLoop() {
		while (!mStopped) {
			try {
				Socket s = mServerSocket.accept();
				s.setTcpNoDelay(true);
				final Conn c = new Conn(s);
				mConns.add(c);
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						readLoop(c);
					}
				}, "standin-server-conn-" + c.id);
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (!mStopped) {
					log("accept failed: " + e);
				}
			}
		}
	}

	private void readLoop(Conn c) {
		try {
			InputStream in = c.socket.getInputStream();
			while (!mStopped) {
				Packet p = Packet.read(in);
				if (p == null) {
					break;
				}
				mLogic.handle(c, p);
			}
		} catch (SocketException e) {
			// closed by the peer or by stop()
		} catch (IOException e) {
			if (!mStopped) {
				log("conn " + c.id + ": " + e);
			}
		} finally {
			mConns.remove(c);
			mLogic.closed(c);
			c.close();
		}
	}

	private void shutdown() {
		mStopped = true;
		try {
			mServerSocket.close();
		} catch (IOException ignored) {
		}
		for (Conn c : mConns) {
			c.close();
		}
		mConns.clear();
		try {
			mAcceptThread.join(2000);
		} catch (InterruptedException ignored) {
			Thread.currentThread().interrupt();
		}
		log("stopped");
	}

	/** Live connections (for pushes). */
	List<Conn> conns() {
		return new ArrayList<>(mConns);
	}

	/** One client connection; uid/tid are its session (0 = none). */
	static final class Conn {
		private static int sNextId = 1;

		final int id;
		final Socket socket;
		private final OutputStream out;
		int uid;
		int tid;

		Conn(Socket socket) throws IOException {
			synchronized (Conn.class) {
				id = sNextId++;
			}
			this.socket = socket;
			this.out = new BufferedOutputStream(socket.getOutputStream());
		}

		/** Sends one packet with request id code carrying the given JSON strings. */
		synchronized void send(int code, List<String> jsons) {
			try {
				out.write(Packet.encodeReply(code, jsons));
				out.flush();
			} catch (IOException e) {
				log("conn " + id + ": send " + code + " failed: " + e);
			}
		}

		void send(int code, String json) {
			send(code, Arrays.asList(json));
		}

		void close() {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}
}

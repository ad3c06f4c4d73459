/*
 * Stand-in for the product's server (see stubs/README.md): the server side of the packet format
 * that the native stand-in (stubs/native/teamassist.c) builds and decodes for
 * com.welsalor.teamjni.ClientAPI. The format is defined once in stubs/README.md, "Packet format".
 */
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** One packet: its type, its code (request id) and its JSON strings; a login packet also has the password. */
public final class Packet {

	public static final int HEAD_LEN = 20;
	public static final int VERSION = 1;
	public static final int TYPE_REQUEST = 1;
	public static final int TYPE_LOGIN = 2;
	public static final int TYPE_REPLY = 3;

	public final int type;
	public final int code;
	public final String password;
	public final List<String> jsons;

	public Packet(int type, int code, String password, List<String> jsons) {
		this.type = type;
		this.code = code;
		this.password = password;
		this.jsons = jsons;
	}

	/** The first JSON string, or "" when the packet carries none. */
	public String json() {
		return jsons.isEmpty() ? "" : jsons.get(0);
	}

	/** A reply or push packet: one request id, one or more JSON strings. */
	public static byte[] encodeReply(int code, List<String> jsons) {
		return encode(TYPE_REPLY, code, null, jsons, 0);
	}

	public static byte[] encode(int type, int code, String password, List<String> jsons, int language) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (type == TYPE_LOGIN) {
			putChunk(body, password == null ? new byte[0] : password.getBytes(StandardCharsets.UTF_8));
		}
		for (String s : jsons) {
			putChunk(body, s.getBytes(StandardCharsets.UTF_8));
		}
		byte[] b = body.toByteArray();
		int total = HEAD_LEN + b.length;
		byte[] out = new byte[total];
		out[0] = 'P';
		out[1] = 'C';
		out[2] = 'H';
		out[3] = 'C';
		put16(out, 4, VERSION);
		put16(out, 6, type);
		put32(out, 8, total);
		put32(out, 12, code);
		put16(out, 16, jsons.size());
		put16(out, 18, language);
		System.arraycopy(b, 0, out, HEAD_LEN, b.length);
		return out;
	}

	/** Reads one whole packet; null at a clean end of stream. Throws IOException on a malformed one. */
	public static Packet read(InputStream in) throws IOException {
		DataInputStream din = new DataInputStream(in);
		byte[] head = new byte[HEAD_LEN];
		int first = din.read();
		if (first < 0) {
			return null;
		}
		head[0] = (byte) first;
		din.readFully(head, 1, HEAD_LEN - 1);
		if (head[0] != 'P' || head[1] != 'C' || head[2] != 'H' || head[3] != 'C') {
			throw new IOException("bad packet tag");
		}
		if (get16(head, 4) != VERSION) {
			throw new IOException("bad packet version " + get16(head, 4));
		}
		int type = get16(head, 6);
		long total = get32(head, 8) & 0xffffffffL;
		if (total < HEAD_LEN || total > 64L * 1024 * 1024) {
			throw new IOException("bad packet size " + total);
		}
		byte[] body = new byte[(int) total - HEAD_LEN];
		din.readFully(body);
		int code = get32(head, 12);
		int num = get16(head, 16);
		int pos = 0;
		String password = null;
		if (type == TYPE_LOGIN) {
			int len = chunkLen(body, pos);
			password = new String(body, pos + 4, len, StandardCharsets.UTF_8);
			pos += 4 + len;
		} else if (type != TYPE_REQUEST && type != TYPE_REPLY) {
			throw new IOException("bad packet type " + type);
		}
		List<String> jsons = new ArrayList<>();
		for (int i = 0; i < num; i++) {
			int len = chunkLen(body, pos);
			jsons.add(new String(body, pos + 4, len, StandardCharsets.UTF_8));
			pos += 4 + len;
		}
		if (pos != body.length) {
			throw new IOException("bad packet body");
		}
		return new Packet(type, code, password, jsons);
	}

	private static int chunkLen(byte[] body, int pos) throws IOException {
		if (body.length - pos < 4) {
			throw new EOFException("short packet body");
		}
		long len = get32(body, pos) & 0xffffffffL;
		if (len > body.length - pos - 4) {
			throw new IOException("bad chunk length");
		}
		return (int) len;
	}

	private static void putChunk(ByteArrayOutputStream out, byte[] b) {
		byte[] len = new byte[4];
		put32(len, 0, b.length);
		out.write(len, 0, 4);
		out.write(b, 0, b.length);
	}

	private static void put16(byte[] b, int off, int v) {
		b[off] = (byte) (v >>> 8);
		b[off + 1] = (byte) v;
	}

	private static void put32(byte[] b, int off, int v) {
		b[off] = (byte) (v >>> 24);
		b[off + 1] = (byte) (v >>> 16);
		b[off + 2] = (byte) (v >>> 8);
		b[off + 3] = (byte) v;
	}

	private static int get16(byte[] b, int off) {
		return ((b[off] & 0xff) << 8) | (b[off + 1] & 0xff);
	}

	private static int get32(byte[] b, int off) {
		return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
	}
}

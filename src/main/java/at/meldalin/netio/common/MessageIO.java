package at.meldalin.netio.common;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Reads and writes the protocol's values over a connection's streams: ints, booleans, strings
 * (modified UTF-8 with their length) and bytes (with or without their length).
 */
public class MessageIO {

	private DataInputStream in;
	private DataOutputStream out;

	public MessageIO(DataInputStream in, DataOutputStream out) {
		this.in = in;
		this.out = out;
	}

	public void writeInt(int value) throws IOException {
		out.writeInt(value);
	}

	/**
	 * A null string goes out as an empty one.
	 */
	public void writeString(String value) throws IOException {
		out.writeUTF(value == null ? "" : value);
	}

	/**
	 * The length, then the bytes.
	 */
	public void writeBytes(byte[] data, int off, int len) throws IOException {
		out.writeInt(len);
		out.write(data, off, len);
	}

	/**
	 * The bytes alone; the reader must know how many.
	 */
	public void writeBytesRaw(byte[] data, int off, int len) throws IOException {
		out.write(data, off, len);
	}

	public int readInt() throws IOException {
		return in.readInt();
	}

	public boolean readBoolean() throws IOException {
		return in.readBoolean();
	}

	public String readString() throws IOException {
		return in.readUTF();
	}
}

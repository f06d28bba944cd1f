/*
 * Stand-in for the upload server the client logs in to (a host, not part of the client): it speaks
 * the protocol of at.meldalin.netio.client.NetHandler and the request classes, answers from its
 * settings file, and stores each finished upload with its metadata in its folder.
 */
package server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One thread accepts on 127.0.0.1, one thread serves each connection. A request is: sysreq
 * (boolean), type (int), answer expected (boolean), body length (int), body. An answer is the
 * code (int, 2 = success), followed by its data only when the code is 2.
 * Types: system 1 log-in, 2 message, 6 first chunk, 7 chunk, 8 last chunk, 9 only chunk,
 * 10 cancel, 11 drop; application 3 identify, 4 upload metadata, 5 directories, 6 level.
 */
public class UgcServer implements Runnable {

	static final int OK = 2;
	static final int FAILED = 3;

	private final Properties settings;
	private final File folder;
	private final int chunkUp;
	private final int chunkDown;
	private final AtomicInteger nextId = new AtomicInteger(1);
	private ServerSocket serverSocket;

	public UgcServer(Properties settings) {
		this.settings = settings;
		folder = new File(settings.getProperty("uploads", "uploads"));
		chunkUp = Integer.parseInt(settings.getProperty("chunk.clienttoserver", "4096"));
		chunkDown = Integer.parseInt(settings.getProperty("chunk.servertoclient", "4096"));
	}

	public static void main(String[] args) throws IOException {
		Properties p = new Properties();
		Reader r = new InputStreamReader(new FileInputStream(args[0]), "UTF-8");
		p.load(r);
		r.close();
		UgcServer s = new UgcServer(p);
		s.start();
		System.out.println("UgcServer listening on 127.0.0.1 port " + s.getPort());
	}

	/** Binds the port of the settings (0 = any free one) and starts accepting. */
	public void start() throws IOException {
		serverSocket = new ServerSocket(Integer.parseInt(settings.getProperty("port", "0")), 50,
				InetAddress.getLoopbackAddress());
		new Thread(this, "UgcServer").start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void stop() throws IOException {
		serverSocket.close();
	}

	public void run() {
		try {
			while (true) {
				final Socket socket = serverSocket.accept();
				new Thread(new Runnable() {
					public void run() {
						new Connection().serve(socket);
					}
				}).start();
			}
		} catch (IOException e) {
			// closed by stop()
		}
	}

	static void log(String text) {
		System.out.println("[server] " + text);
	}

	/** An announced upload: its metadata, and the chunks received so far. */
	static class Upload {
		final Properties meta = new Properties();
		final ByteArrayOutputStream data = new ByteArrayOutputStream();
		String name;
		boolean started;
	}

	/** The state of one client connection. */
	class Connection {
		boolean loggedIn;
		String mobileId;
		String password;
		final Map<Integer, Upload> uploads = new HashMap<Integer, Upload>();

		void serve(Socket socket) {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				DataOutputStream out = new DataOutputStream(socket.getOutputStream());
				while (true) {
					boolean sys;
					try {
						sys = in.readBoolean();
					} catch (EOFException e) {
						break;
					}
					int type = in.readInt();
					boolean answer = in.readBoolean();
					byte[] body = new byte[in.readInt()];
					in.readFully(body);
					DataInputStream req = new DataInputStream(new ByteArrayInputStream(body));
					ByteArrayOutputStream data = new ByteArrayOutputStream();
					DataOutputStream resp = new DataOutputStream(data);
					int code;
					if (!loggedIn && !(sys && type == 1))
						code = FAILED;
					else
						code = sys ? system(type, req, body.length, resp) : application(type, req, resp);
					if (answer) {
						out.writeInt(code);
						if (code == OK)
							data.writeTo(out);
						out.flush();
					}
				}
			} catch (IOException e) {
				log("connection broken: " + e);
			} finally {
				if (!uploads.isEmpty())
					log("dropping " + uploads.size() + " unfinished upload(s)");
				uploads.clear();
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		}

		int system(int type, DataInputStream req, int length, DataOutputStream resp) throws IOException {
			switch (type) {
				case 1:
					return login(req, resp);
				case 2:
					log("client message " + req.readInt() + ": " + req.readUTF());
					return OK;
				case 6:
				case 7:
				case 8:
				case 9:
					return chunk(type, req, length);
				case 10:
				case 11: {
					Upload u = uploads.remove(Integer.valueOf(req.readInt()));
					log((type == 10 ? "cancelled " : "dropped ") + (u == null ? "unknown upload" : u.name));
					return u == null ? FAILED : OK;
				}
				default:
					return FAILED;
			}
		}

		/**
		 * Body: portal, two ints (0), net version, max underflow, mobile id, password. Answer: portal
		 * served, session id, max underflow, chunk sizes up and down, then the update block when the
		 * client's net version is below version.net.
		 */
		int login(DataInputStream req, DataOutputStream resp) throws IOException {
			String portal = req.readUTF();
			req.readInt();
			req.readInt();
			int netversion = req.readInt();
			int maxunderflow = req.readInt();
			mobileId = req.readUTF();
			password = req.readUTF();
			loggedIn = true;
			log("log-in of " + mobileId + " (portal " + portal + ", net version " + netversion + ")");
			String served = settings.getProperty("portal", "");
			resp.writeBoolean(served.length() == 0 || served.equals(portal));
			resp.writeInt(nextId.getAndIncrement());
			resp.writeInt(maxunderflow);
			resp.writeInt(chunkUp);
			resp.writeInt(chunkDown);
			boolean older = netversion < Integer.parseInt(settings.getProperty("version.net", "0"));
			resp.writeBoolean(older);
			if (older) {
				resp.writeInt(Integer.parseInt(settings.getProperty("version.major", "0")));
				resp.writeInt(Integer.parseInt(settings.getProperty("version.minor", "0")));
				resp.writeUTF(settings.getProperty("version.url", ""));
				resp.writeUTF(settings.getProperty("version.message", ""));
				resp.writeBoolean(Boolean.valueOf(settings.getProperty("version.mandatory", "false")).booleanValue());
			}
			return OK;
		}

		/** The home-network flag of the subscriber matching the log-in, or null when unknown. */
		String subscriber() {
			for (String key : settings.stringPropertyNames()) {
				if (!key.startsWith("subscriber."))
					continue;
				String[] s = settings.getProperty(key).split(",");
				if (s.length == 3 && s[0].trim().equals(mobileId) && s[1].trim().equals(password))
					return s[2].trim();
			}
			return null;
		}

		int application(int type, DataInputStream req, DataOutputStream resp) throws IOException {
			switch (type) {
				case 3: {
					String home = subscriber();
					// The second value is false only for a known subscriber outside the home network.
					resp.writeBoolean(home != null);
					resp.writeBoolean(home == null || Boolean.valueOf(home).booleanValue());
					log("identify " + mobileId + ": " + (home == null ? "unknown" : "home network " + home));
					return OK;
				}
				case 4:
					return announce(req, resp);
				case 5:
					resp.writeUTF(settings.getProperty("dir.picture", ""));
					resp.writeUTF(settings.getProperty("dir.video", ""));
					return OK;
				case 6:
					resp.writeInt(Integer.parseInt(settings.getProperty("level.default", "0")));
					return OK;
				default:
					return FAILED;
			}
		}

		/**
		 * Body: file name, title, description, tags, access level, mime type, rotation, size.
		 * Answer: the upload id the chunks carry.
		 */
		int announce(DataInputStream req, DataOutputStream resp) throws IOException {
			Upload u = new Upload();
			String filename = req.readUTF();
			u.meta.setProperty("title", req.readUTF());
			u.meta.setProperty("description", req.readUTF());
			u.meta.setProperty("tags", req.readUTF());
			u.meta.setProperty("accesslevel", "" + req.readInt());
			u.meta.setProperty("mimetype", req.readUTF());
			u.meta.setProperty("rotation", "" + req.readInt());
			u.meta.setProperty("size", "" + req.readInt());
			u.meta.setProperty("mobileid", mobileId);
			if (Boolean.valueOf(settings.getProperty("uploads.refuse", "false")).booleanValue() || subscriber() == null) {
				log("refused upload " + filename);
				return FAILED;
			}
			int id = nextId.getAndIncrement();
			u.name = id + "_" + filename.replaceAll("[^A-Za-z0-9._-]", "_");
			uploads.put(Integer.valueOf(id), u);
			resp.writeInt(id);
			return OK;
		}

		/**
		 * Body: upload id, then for types 6 and 7 a raw chunk of the agreed size, for 8 and 9 the
		 * length and the bytes. 6 and 9 start an upload, 8 and 9 end it.
		 */
		int chunk(int type, DataInputStream req, int length) throws IOException {
			Integer id = Integer.valueOf(req.readInt());
			Upload u = uploads.get(id);
			boolean first = type == 6 || type == 9;
			boolean last = type == 8 || type == 9;
			int n = last ? req.readInt() : length - 4;
			if (u == null || u.started == first || (!last && n != chunkUp) || n < 0 || n > chunkUp) {
				log("broken chunk (type " + type + ", " + n + " bytes) for upload " + id);
				uploads.remove(id);
				return FAILED;
			}
			byte[] b = new byte[n];
			req.readFully(b);
			u.data.write(b);
			u.started = true;
			if (last) {
				uploads.remove(id);
				store(u);
			}
			return OK;
		}

		void store(Upload u) throws IOException {
			folder.mkdirs();
			OutputStream f = new FileOutputStream(new File(folder, u.name));
			u.data.writeTo(f);
			f.close();
			Writer w = new OutputStreamWriter(new FileOutputStream(new File(folder, u.name + ".properties")), "UTF-8");
			u.meta.store(w, "upload " + u.name + ", " + u.data.size() + " bytes received");
			w.close();
			log("stored " + u.name + " (" + u.data.size() + " bytes)");
		}
	}
}

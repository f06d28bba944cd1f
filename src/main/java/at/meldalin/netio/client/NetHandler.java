package at.meldalin.netio.client;

import at.meldalin.netio.common.MessageIO;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * Keeps the connection to the server on its own thread: it connects, logs in with an InitRequest,
 * then sends the queued requests by priority, one at a time, each answered before the next.
 * A request goes out as: sysreq flag (boolean), reqtype (int), response expected (boolean), body
 * length (int), body. The answer is the response code (int), then what receiveData reads.
 * A failed or lost connection reports status 101 to the listener.
 */
public class NetHandler implements Runnable {

	/** portal name sent at log-in */
	public String portal;
	/** net version of the client, sent at log-in */
	public int netVersion;
	/** max underflow, sent at log-in */
	public int maxUnderflow;
	/** mobile id of the subscriber */
	public String mobileId;
	/** password of the subscriber */
	public String password;
	/** true once the log-in went out */
	public boolean loginSent;
	/** session id the server gave at log-in */
	public int sessionId;
	/** max underflow the server took at log-in */
	public int serverMaxUnderflow;
	/** true once a newer version was told to the listener */
	public boolean versionTold;
	/** true once the log-in was answered */
	public boolean loggedIn;
	/** the listener; may be null */
	public NetListener nl;
	/** true when the server serves the portal named at log-in */
	public boolean portalServed;

	public int bigObjectClientToServerChunkSize;
	public int bigObjectServerToClientChunkSize;

	private String server;
	private Vector queue = new Vector();
	private Thread worker;
	private volatile StreamConnection connection;

	public NetHandler(String server, String portal, int netversion, int maxunderflow,
			String mobileid, String password, NetListener netListener) {
		this.server = server;
		this.portal = portal;
		this.netVersion = netversion;
		this.maxUnderflow = maxunderflow;
		this.mobileId = mobileid;
		this.password = password;
		this.nl = netListener;
	}

	/**
	 * Stores whether the server serves the portal named at log-in.
	 */
	public void setPortalServed(boolean portalServed) {
		this.portalServed = portalServed;
	}

	/**
	 * Starts connecting unless a connection is up or being made.
	 */
	public synchronized void tryConnect() {
		if (worker == null) {
			worker = new Thread(this);
			worker.start();
		}
	}

	/**
	 * Queues a request unless maxQueueSize of them already wait; it goes out after those of
	 * higher or equal priority.
	 */
	public void sendRequest(BasicRequest request) {
		synchronized (queue) {
			if (queue.size() >= request.maxQueueSize)
				return;
			int i = queue.size();
			while (i > 0 && ((BasicRequest) queue.elementAt(i - 1)).priority < request.priority)
				i--;
			queue.insertElementAt(request, i);
			queue.notifyAll();
		}
	}

	/**
	 * Drops every request still waiting.
	 */
	public void cancelAll() {
		synchronized (queue) {
			queue.removeAllElements();
		}
	}

	/**
	 * Sends a message with its id and text to the server, which logs it.
	 */
	public void sendMessage(int id, String text, int prio, int maxqueuesize) {
		sendRequest(new ConnectRequest(this, id, text, prio, maxqueuesize));
	}

	/**
	 * Closes the connection and reports status 101 once for it.
	 */
	public void connLost() {
		lose(connection);
	}

	public void run() {
		StreamConnection conn = null;
		try {
			conn = (StreamConnection) Connector.open("socket://" + server);
			connection = conn;
			DataInputStream in = conn.openDataInputStream();
			DataOutputStream out = conn.openDataOutputStream();
			send(new InitRequest(this), in, out);
			while (connection == conn) {
				BasicRequest request;
				synchronized (queue) {
					if (queue.isEmpty()) {
						queue.wait(1000);
						continue;
					}
					request = (BasicRequest) queue.elementAt(0);
					queue.removeElementAt(0);
				}
				send(request, in, out);
			}
		} catch (Exception e) {
			// Failed to connect, or the connection broke: lose() reports it.
		}
		synchronized (this) {
			worker = null;
		}
		lose(conn);
	}

	/**
	 * Closes conn; reports 101 when it is the current connection or none was made.
	 */
	private void lose(StreamConnection conn) {
		boolean current;
		synchronized (this) {
			current = conn == connection;
			if (current) {
				connection = null;
				loginSent = false;
				loggedIn = false;
			}
		}
		try {
			if (conn != null)
				conn.close();
		} catch (IOException e) {
		}
		NetListener listener = nl;
		if (current && listener != null)
			listener.statusChanged(101);
	}

	/**
	 * The body is written to a buffer first, so a request whose setSndType or sendData fails is
	 * dropped without harming the connection.
	 */
	private void send(BasicRequest request, DataInputStream in, DataOutputStream out) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			request.setSndType();
			request.sendData(new MessageIO(null, new DataOutputStream(body)));
		} catch (IOException e) {
			return;
		}
		int code = 0;
		try {
			out.writeBoolean(request.isSysreq);
			out.writeInt(request.reqtype);
			out.writeBoolean(request.responseExpected);
			out.writeInt(body.size());
			body.writeTo(out);
			out.flush();
			if (request.responseExpected)
				code = in.readInt();
		} finally {
			// On a broken connection the request gets code 0, a failure, before the loss is told.
			if (request.responseExpected) {
				request.respcode = code;
				request.receiveData(new MessageIO(in, null));
				request.process();
			}
		}
	}
}

package at.meldalin.netio.client;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sends a stream to the server in chunks of bigObjectClientToServerChunkSize, one
 * BigObjectChunkRequest at a time, each answered before the next is queued. The end goes to the
 * listener: status 0 when all arrived, otherwise the error's status. A cancelled upload is not
 * reported.
 */
public class BigObjectUploader {

	/** what the caller keeps with this upload */
	public Object priv;
	/** true once cancelled or failed */
	public boolean a;
	/** true while the first chunks are still to be read */
	public boolean b_3 = true;
	/** the chunk to send next */
	public byte[] a_5;
	/** bytes in a_5 */
	public int b_2;
	/** the chunk read ahead */
	public byte[] b;
	/** bytes in b; -1 when the stream has ended */
	public int c;
	/** the data to send */
	public InputStream a_3;
	/** the handler the chunks go through */
	public NetHandler a_4;
	/** bytes handed out so far */
	public int a_7;
	/** the upload id the server gave; every chunk carries it */
	public int a_2;
	/** true once completed, failed or cancelled */
	private boolean finished;

	public BigObjectUploader(int uploadtype, InputStream in, NetHandler handler) {
		a_2 = uploadtype;
		a_3 = in;
		a_4 = handler;
	}

	public void start() {
		a_4.sendRequest(new BigObjectChunkRequest(this, this));
	}

	/**
	 * Queues the request for the next chunk.
	 */
	public synchronized void a() {
		if (!finished)
			a_4.sendRequest(new BigObjectChunkRequest(this, this));
	}

	/**
	 * Ends the upload internally when done: the stream is closed and the buffers freed.
	 */
	public synchronized void a(boolean done) {
		if (!done)
			return;
		finished = true;
		a_5 = null;
		b = null;
		try {
			a_3.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Stops the upload; the server is told to drop what it has.
	 */
	public void cancel() {
		synchronized (a_4) {
			synchronized (this) {
				if (finished)
					return;
				a = true;
				a(true);
				a_4.sendRequest(new BigObjectChunkRequest(this, this));
			}
		}
	}

	/**
	 * Ends the upload and reports status to the listener, once. A chunk request still queued
	 * then only tells the server to drop the upload.
	 */
	public void error(int status) {
		synchronized (this) {
			if (finished)
				return;
			a = true;
			a(true);
		}
		NetListener nl = a_4.nl;
		if (nl != null)
			nl.bigobjectUploadStatusChanged(this, status);
	}

	public int getSentData() {
		return a_7;
	}
}

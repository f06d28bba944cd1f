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
	public boolean cancelled;
	/** true while the first chunks are still to be read */
	public boolean firstChunk = true;
	/** the chunk to send next */
	public byte[] currentChunk;
	/** bytes in currentChunk */
	public int currentLength;
	/** the chunk read ahead */
	public byte[] nextChunk;
	/** bytes in nextChunk; -1 when the stream has ended */
	public int nextLength;
	/** the data to send */
	public InputStream stream;
	/** the handler the chunks go through */
	public NetHandler handler;
	/** bytes handed out so far */
	public int sentData;
	/** the upload id the server gave; every chunk carries it */
	public int uploadId;
	/** true once completed, failed or cancelled */
	private boolean finished;

	public BigObjectUploader(int uploadtype, InputStream in, NetHandler handler) {
		uploadId = uploadtype;
		stream = in;
		this.handler = handler;
	}

	public void start() {
		handler.sendRequest(new BigObjectChunkRequest(this, this));
	}

	/**
	 * Queues the request for the next chunk.
	 */
	public synchronized void sendNextChunk() {
		if (!finished)
			handler.sendRequest(new BigObjectChunkRequest(this, this));
	}

	/**
	 * Ends the upload internally when done: the stream is closed and the buffers freed.
	 */
	public synchronized void finish(boolean done) {
		if (!done)
			return;
		finished = true;
		currentChunk = null;
		nextChunk = null;
		try {
			stream.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Stops the upload; the server is told to drop what it has.
	 */
	public void cancel() {
		synchronized (handler) {
			synchronized (this) {
				if (finished)
					return;
				cancelled = true;
				finish(true);
				handler.sendRequest(new BigObjectChunkRequest(this, this));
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
			cancelled = true;
			finish(true);
		}
		NetListener nl = handler.nl;
		if (nl != null)
			nl.bigobjectUploadStatusChanged(this, status);
	}

	public int getSentData() {
		return sentData;
	}
}

package at.meldalin.netio.client;

import at.meldalin.netio.common.MessageIO;

import java.io.IOException;

/**
 * A request the NetHandler sends: setSndType() may still set the type, sendData writes the body;
 * when a response is expected, its code lands in respcode, receiveData reads the body and
 * process() acts on it. Subclasses override what they need.
 */
public class BasicRequest {

	/** request type; system requests (isSysreq) and the application's have their own numbers */
	public int reqtype;
	/** response code the server answered; 2 means success */
	public int respcode;
	/** true for the library's own requests (log-in, chunks, messages) */
	public boolean isSysreq;
	/** higher goes out first; equal ones in the order they came */
	public int priority = 50;
	/** the request is dropped when this many are already waiting */
	public int maxQueueSize = 100;
	/** false when the server sends no answer */
	public boolean responseExpected = true;

	public void setSndType() throws IOException {
	}

	public void sendData(MessageIO out) throws IOException {
	}

	public void receiveData(MessageIO in) throws IOException {
	}

	public void process() {
	}
}

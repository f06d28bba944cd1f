/*
 * Builds a system request of type 2 that writes an int id and then a name, expects no response
 * buffer, and tells the handler the connection is lost when the response code is not 2.
 */
package at.meldalin.netio.client;

import at.meldalin.netio.common.MessageIO;

import java.io.IOException;

public final class ConnectRequest extends BasicRequest {
	private final NetHandler handler;
	// Some connection stuff
	private int id;
	private String name;

	public ConnectRequest(NetHandler handler, int id, String name, int prio, int maxqueuesize) {
	    this.handler = handler;
        this.priority = prio;
        this.maxQueueSize = maxqueuesize;
        this.name = name;
        this.id = id;
        reqtype = 2;
        isSysreq = true;
        // We won't use the responsebuffer here
    	responseExpected = false;
	}

	public void sendData(MessageIO out) throws IOException {
        out.writeInt(id);
        out.writeString(name);
	}

	/**
	 * Any response code other than 2 counts as a failed connect.
	 */
	public void receiveData(MessageIO in) {
		if (respcode != 2) {
        	handler.connLost();
        }
	}
}

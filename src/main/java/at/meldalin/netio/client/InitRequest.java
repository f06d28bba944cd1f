package at.meldalin.netio.client;

import at.meldalin.netio.common.MessageIO;

import java.io.IOException;

public final class InitRequest extends BasicRequest {
    private final NetHandler handler;

    public InitRequest(NetHandler handler) {
        this.handler = handler;
        reqtype = 1;
        isSysreq = true;
        // We will handle response to our own
    }

    /**
     * The field order is fixed by the protocol, with two zero ints after the first string. loginSent
     * is set only if every write succeeded.
     */
    public void sendData(MessageIO out) throws IOException {
        out.writeString(handler.portal);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(handler.netVersion);
        out.writeInt(handler.maxUnderflow);
        out.writeString(handler.mobileId);
        out.writeString(handler.password);
        // Update state
        handler.loginSent = true;
    }

	public void receiveData(MessageIO in) throws IOException {
        if (respcode != 2) {
            handler.connLost();
            return;
        }

		// Reply order: a boolean, two ints, the two chunk sizes, then an update flag followed by
		// an optional update block.
		handler.setPortalServed(in.readBoolean());
		// Get some crucial infos, and store them for later use
        handler.sessionId = in.readInt();
        handler.serverMaxUnderflow = in.readInt();

		// Extract the bigobject chunk sizes
		handler.bigObjectClientToServerChunkSize = in.readInt();
		handler.bigObjectServerToClientChunkSize = in.readInt();

        // Check for a newer version
        if(in.readBoolean()) {
        	// Read in update data	
        	int mayor = in.readInt();
        	int minor = in.readInt();
        	String updateUrl = in.readString();
        	String alertMessage = in.readString();
        	boolean cancelJavaCode = in.readBoolean();

        	// The listener might have died in the meantime
        	NetListener nl = handler.nl;
        	// The flag is set only after a listener was told, so without a listener a later reply
        	// can still report the version.
        	if (!handler.versionTold && nl != null) {
        		nl.newVersionAvailable(mayor, minor, updateUrl, alertMessage, cancelJavaCode);
        		handler.versionTold = true;
        	}
        }

        // Waiters on the handler are woken before the listener gets status 103.
        synchronized (handler) {
            handler.loggedIn = true;
            handler.notifyAll();
        }

        // The listener might have died in the meantime
        NetListener nl = handler.nl;
        if (nl != null) {
            nl.statusChanged(103);
        }
	}
}

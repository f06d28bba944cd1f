package at.meldalin.netio.client;

import at.meldalin.netio.common.MessageIO;

import java.io.IOException;

public final class ValueRequest extends BasicRequest {
	private int value;

	public ValueRequest(int reqtype, int value) {
		priority = 100;
		maxQueueSize = 100;
		this.reqtype = reqtype;
        this.value = value;
        priority = 30;
        isSysreq = true;
        // We won't use the responsebuffer here
    	responseExpected = false;
	}

	/**
	 * Type 3 carries no payload, types 4 and 5 carry the value, and any other type throws.
	 */
	public void sendData(MessageIO out) throws IOException {
		switch (reqtype) {
			case 3: {
                // Nothing is sent for this request type
                return;
			}
			case 4:
			case 5: {
				// Send the pre-prepared value
				out.writeInt(value);
				return;
			}
		}
		throw new IOException("unexpected reqtype");
	}
}

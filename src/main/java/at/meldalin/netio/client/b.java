package at.meldalin.netio.client;

import at.meldalin.netio.common.MessageIO;

import java.io.IOException;

/**
 * Tells the server to drop a broken upload (type 11, the upload id only); no answer is read.
 */
public final class b extends BasicRequest {
	/** the upload to drop */
	private final BigObjectUploader a;

	public b(BigObjectUploader owner) {
		this.a = owner;
		reqtype = 11;
		isSysreq = true;
		responseExpected = false;
	}

	public void sendData(MessageIO out) throws IOException {
		out.writeInt(a.a_2);
	}
}

package at.meldalin.netio.client;

import at.meldalin.netio.common.MessageIO;

import java.io.IOException;

/**
 * Tells the server to drop a broken upload (type 11, the upload id only); no answer is read.
 */
public final class AbortUploadRequest extends BasicRequest {
	/** the upload to drop */
	private final BigObjectUploader uploader;

	public AbortUploadRequest(BigObjectUploader owner) {
		this.uploader = owner;
		reqtype = 11;
		isSysreq = true;
		responseExpected = false;
	}

	public void sendData(MessageIO out) throws IOException {
		out.writeInt(uploader.uploadId);
	}
}

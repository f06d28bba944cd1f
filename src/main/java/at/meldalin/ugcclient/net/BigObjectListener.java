package at.meldalin.ugcclient.net;

import at.meldalin.netio.client.BigObjectUploader;

/**
 * Receives the end of a big object upload; status 0 means success.
 */
public interface BigObjectListener {

	public void bigobjectUploadStatusChanged(BigObjectUploader bigobject, int status);
}

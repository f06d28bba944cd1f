package at.meldalin.netio.client;

/**
 * Receives what the NetHandler learns: connection status (101 lost, 103 connected), a newer net
 * version, and the end of a big object upload.
 */
public interface NetListener {

	public void statusChanged(int statuscode);

	public void newVersionAvailable(int versionmajor, int versionminor, String updateUrl,
			String alertMessage, boolean mandatory);

	public void bigobjectUploadStatusChanged(BigObjectUploader bigobject, int status);
}

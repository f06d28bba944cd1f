package at.meldalin.ugcclient.net;

/**
 * Receives the connection status and the news of a newer net version.
 */
public interface NetStatusListener {

	public void statusChanged(int statuscode);

	public void newVersionAvailable(int versionmajor, int versionminor,
			String info, String url, boolean mandatory);
}

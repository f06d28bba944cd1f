package at.meldalin.ugcclient.net;

/**
 * Told by NetInit once the start-up dialog sequence has ended.
 */
public interface NetInitListener {

	public void connectionDone();
}

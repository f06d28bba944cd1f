/*
 * Asks the server for the default level and hands it to NetInit.defaultlevel.
 */
package at.meldalin.ugcclient.net.dto;

import at.meldalin.netio.client.BasicRequest;
import at.meldalin.netio.common.MessageIO;
import at.meldalin.ugcclient.net.NetInit;
import at.meldalin.ugcclient.net.NetworkManager;

import java.io.IOException;

public class DefaultLevelRequest extends BasicRequest {

	private NetInit listener;

	private int level;
	
	public DefaultLevelRequest(NetInit listener) {
		this.listener = listener;
		reqtype = NetworkManager.REQTYPE_DEFAULTLEVEL;
	}

	public void receiveData(MessageIO messageio) throws IOException {
		// With any response code other than 2, level stays 0, and process still stores and caches
		// that 0.
		if (respcode == 2) {
			level =  messageio.readInt();
		}
	}

	public void process() {
		if (listener != null)
			listener.defaultlevel(level);
	}
}

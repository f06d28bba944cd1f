/*
 * Asks the server for the default picture and video directories and passes them to
 * NetInit.defaultdir.
 */
package at.meldalin.ugcclient.net.dto;

import at.meldalin.netio.client.BasicRequest;
import at.meldalin.netio.common.MessageIO;
import at.meldalin.ugcclient.net.NetInit;
import at.meldalin.ugcclient.net.NetworkManager;

import java.io.IOException;

public class DefaultDirectories extends BasicRequest {

	private NetInit listener;

	
	private String defaultPicDir;
	private String defaultVidDir;
	
	
	public DefaultDirectories(NetInit listener) {
		this.listener = listener;
		reqtype = NetworkManager.REQ_DEFAULTDIRS;
	}

	public void receiveData(MessageIO messageio) throws IOException {
		// Only response code 2 carries the two names; otherwise both stay null and defaultdir
		// keeps the current settings.
		if (respcode == 2) {
			defaultPicDir =  messageio.readString();
			defaultVidDir = messageio.readString();
		}
	}

	public void process() {
		if (listener != null)
			listener.defaultdir(defaultPicDir, defaultVidDir);
	}
}

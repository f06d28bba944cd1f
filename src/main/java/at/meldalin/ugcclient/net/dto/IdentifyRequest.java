package at.meldalin.ugcclient.net.dto;

import at.meldalin.netio.client.BasicRequest;
import at.meldalin.netio.common.MessageIO;
import at.meldalin.ugcclient.net.NetInit;
import at.meldalin.ugcclient.net.NetworkManager;

import java.io.IOException;

/**
 * Asks whether the server knows the subscriber of the log-in. The answer carries identified and
 * roaming as NetInit reads it: false means outside the home network.
 */
public class IdentifyRequest extends BasicRequest {

	private NetInit listener;

	private boolean identified;
	private boolean roaming;

	public IdentifyRequest(NetInit listener) {
		this.listener = listener;
		reqtype = NetworkManager.REQTYPE_IDENTIFICATION;
	}

	public void receiveData(MessageIO messageio) throws IOException {
		// On any other response code both stay false, and process still passes them on.
		if (respcode == 2) {
			identified = messageio.readBoolean();
			roaming = messageio.readBoolean();
		}
	}

	public void process() {
		if (listener != null)
			listener.identified(identified, roaming);
	}
}

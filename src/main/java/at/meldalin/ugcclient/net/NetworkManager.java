/*
 * Holds the NetHandler built from the server and login settings, and the request type numbers that
 * request classes put in reqtype, such as the default-directories and default-level requests.
 */
package at.meldalin.ugcclient.net;

import at.meldalin.netio.client.NetHandler;
import at.meldalin.netio.client.NetListener;

public class NetworkManager {

	public NetHandler nethandler;

	public static final int REQTYPE_IDENTIFICATION 	= 3;
	public static final int REQTYPE_UPLOADCONTENT 	= 4;

	public static final int REQ_DEFAULTDIRS = 5;
	
	public static final int REQTYPE_DEFAULTLEVEL = 6;
	
	
	

	public NetworkManager(String server, String portal, int netversion, 
			int maxunderflow, String mobileid, String password, NetListener netListener ) {

		nethandler = new NetHandler(server, portal, netversion, maxunderflow,
				mobileid, password, netListener);
	}
}

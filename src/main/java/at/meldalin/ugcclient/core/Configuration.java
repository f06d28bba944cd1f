package at.meldalin.ugcclient.core;

import at.meldalin.ugcclient.data.CacheData;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The settings of the running program: read from the application properties (the JAD) at the
 * start, the values the server answers, and what the cache kept from the last run.
 */
public class Configuration {

	public static Configuration configuration;
	public static Image backgroundimage;

	public boolean identified;
	/** true while the phone is in its home network; false shows the roaming popup */
	public boolean roaming;
	public boolean connected;
	public int defaultlevel;

	public String defaultpicdirphone;
	public String defaultviddirphone;
	public String defaultpicdircard;
	public String defaultviddircard;
	public boolean gotcardpicdir;
	public boolean gotcardviddir;

	public boolean enablevideo;
	public boolean showintrotour = true;
	public int versionMaj;
	public int versionMin;
	public int vendor;

	public Configuration(MIDlet midlet) {
		configuration = this;
		defaultpicdirphone = midlet.getAppProperty("PictureDir");
		defaultviddirphone = midlet.getAppProperty("VideoDir");
		enablevideo = "true".equals(midlet.getAppProperty("EnableVideo"));
		String version = midlet.getAppProperty("MIDlet-Version");
		if (version != null) {
			int dot = version.indexOf('.');
			versionMaj = Integer.parseInt(dot < 0 ? version : version.substring(0, dot));
			if (dot >= 0)
				versionMin = Integer.parseInt(version.substring(dot + 1));
		}
		String v = midlet.getAppProperty("Vendor");
		if (v != null)
			vendor = Integer.parseInt(v);

		// What the last run stored: the tour once seen, the default level once received.
		if ("false".equals(CacheData.getConfig("showtour")))
			showintrotour = false;
		String level = CacheData.getConfig("defaultlevel");
		if (level != null)
			defaultlevel = Integer.parseInt(level);
	}
}

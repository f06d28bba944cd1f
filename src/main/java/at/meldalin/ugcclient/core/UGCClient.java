package at.meldalin.ugcclient.core;

import at.meldalin.framework.gui.core.Calculation;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.netio.client.BigObjectUploader;
import at.meldalin.netio.client.NetListener;
import at.meldalin.ugcclient.data.FileData;
import at.meldalin.ugcclient.net.NetInit;
import at.meldalin.ugcclient.net.NetworkManager;
import at.meldalin.ugcclient.net.UploadHandler;
import at.meldalin.ugcclient.views.Intro;
import at.meldalin.ugcclient.views.ViewManager;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: reads the settings from the application properties, builds the GUI, the views and
 * the network parts, shows the splash screen and connects. It hands what the network learns on to
 * NetInit and the UploadHandler.
 */
public class UGCClient extends MIDlet implements NetListener {

	public NetworkManager networkManager;
	public UploadHandler uploadHandler;
	public FileData fileData;
	public ViewManager viewManager;
	private GUIManager guiManager;
	private NetInit netInit;
	/** true once the first log-in was answered */
	private boolean started;

	protected void startApp() {
		if (guiManager != null)
			return;
		new Configuration(this);
		guiManager = new GUIManager(Display.getDisplay(this));
		Configuration.backgroundimage = Calculation.colorGradiant(0x40, guiManager.displayWidth,
				guiManager.displayHeight);
		viewManager = new ViewManager(guiManager, this);
		Intro intro = new Intro(guiManager, viewManager);
		viewManager.setView(intro);
		netInit = new NetInit(guiManager, viewManager, intro);

		fileData = new FileData();
		networkManager = new NetworkManager(getAppProperty("Server"), getAppProperty("Portal"),
				Integer.parseInt(getAppProperty("NetVersion")), 0,
				getAppProperty("MobileId"), getAppProperty("Password"), this);
		uploadHandler = new UploadHandler(networkManager.nethandler, fileData);
		networkManager.nethandler.tryConnect();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		guiManager.stop();
	}

	public void quit() {
		destroyApp(true);
		notifyDestroyed();
	}

	public void statusChanged(int statuscode) {
		Configuration.configuration.connected = statuscode == 103;
		// NetInit handles the start; a later loss shows when an upload finds no connection.
		if (!started)
			netInit.statusChanged(statuscode);
		started |= statuscode == 103;
	}

	public void newVersionAvailable(int versionmajor, int versionminor, String updateUrl,
			String alertMessage, boolean mandatory) {
		netInit.newVersionAvailable(versionmajor, versionminor, alertMessage, updateUrl, mandatory);
	}

	public void bigobjectUploadStatusChanged(BigObjectUploader bigobject, int status) {
		uploadHandler.bigobjectUploadStatusChanged(bigobject, status);
	}
}

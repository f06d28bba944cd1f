package at.meldalin.ugcclient.views;

import at.meldalin.framework.debug.Debug;
import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.ugcclient.core.UGCClient;
import at.meldalin.ugcclient.data.ContentManager;
import at.meldalin.ugcclient.data.FileData;
import at.meldalin.ugcclient.net.NetworkManager;
import at.meldalin.ugcclient.net.UploadHandler;

import javax.microedition.lcdui.Image;

/**
 * Switches the views, shows popups and the head menu over them, and gives the views the parts of
 * the program they use.
 */
public class ViewManager {

	/** the content picked for the next upload */
	public ContentManager contentmanager = new ContentManager(1, 1);

	private GUIManager guiManager;
	private UGCClient midlet;
	private View view;

	public ViewManager(GUIManager guiManager, UGCClient midlet) {
		this.guiManager = guiManager;
		this.midlet = midlet;
	}

	/**
	 * Hides the current view and shows a new one of the given id: 1 Home, 2 IntroTour,
	 * 3 RecordVideo, 4 CapturePic, 5 file choice, 6 upload options, 7 Upload, 9 About.
	 */
	public void setView(int id, boolean b) {
		switch (id) {
			case 1: setView(new Home(guiManager, this)); break;
			case 2: setView(new IntroTour(guiManager, this)); break;
			case 3: setView(new RecordVideo(guiManager, this)); break;
			case 4: setView(new CapturePic(guiManager, this)); break;
			case 5: setView(new SelectFiles(guiManager, this)); break;
			case 6: setView(new UploadOptions(guiManager, this)); break;
			case 7: setView(new Upload(guiManager, this)); break;
			case 9: setView(new About(this, guiManager)); break;
		}
	}

	public void setView(View next) {
		if (view != null)
			view.setVisible(false);
		view = next;
		view.setVisible(true);
	}

	public void showPopup(String title, String text, String question, String left, String middle,
			String right, Image icon, ActionListener listener) {
		new Popup(guiManager, this, title, text, question, left, middle, right, icon, listener).setVisible(true);
	}

	public void showHeadMenu(int viewId) {
		new HeadMenu(guiManager, this, viewId).setVisible(true);
	}

	public void quitApp() {
		midlet.quit();
	}

	public void openURL(String url) {
		try {
			midlet.platformRequest(url);
		} catch (Exception e) {
			Debug.appenderror(" url " + e.toString());
		}
	}

	public NetworkManager getNetManager() {
		return midlet.networkManager;
	}

	public FileData getFileData() {
		return midlet.fileData;
	}

	public UploadHandler getUploadHandler() {
		return midlet.uploadHandler;
	}
}

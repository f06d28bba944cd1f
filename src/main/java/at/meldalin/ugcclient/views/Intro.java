/*
 * Splash view shown while the network connection is set up, laying out the logo, a waiting
 * indicator and a loading text on a background list. When connectionDone is called, it either asks
 * in a popup whether content cached from a failed upload should be uploaded or discarded, or moves
 * straight on if there is none. The popup answers come back through sendEvent. There, codes 45231
 * and 45232 queue the failed content for upload on view 7, and 45233 deletes it. The discard path
 * and the no-content path both end in navigateAfterIntro, which picks view 2 or view 1 from the
 * intro tour setting.
 */
package at.meldalin.ugcclient.views;

import at.meldalin.app.gui.data.NGBackGroundList;
import at.meldalin.app.gui.data.NGPlainImage;
import at.meldalin.app.gui.data.NGTextItem;
import at.meldalin.app.gui.data.NGWaiting;
import at.meldalin.app.gui.data.Spacer;
import at.meldalin.framework.debug.Debug;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.framework.gui.data.ListElement;
import at.meldalin.ugcclient.core.Configuration;
import at.meldalin.ugcclient.data.CacheData;
import at.meldalin.ugcclient.net.NetInitListener;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * The intro view is the first view on the application start. It displays the
 * logo as 'Splash Screen' until the connection is done.
 */
public class Intro extends View implements NetInitListener {

	/** the logo */
	private Image logo;

	private NGTextItem loadingText;

	private ListElement content;

	/**
	 * Create a new Intro View
	 * @see at.meldalin.ugcclient.views.View
	 */
	public Intro(GUIManager guiManager, ViewManager viewManager) {
		super(guiManager, viewManager, 0);

		//load the logo
		try {
			// On IOException the logo stays null and the error is only logged.
			logo = Image.createImage(getClass().getResourceAsStream("/logo_150x45.png"));
		} catch (IOException e) {
			Debug.appenderror("splash:"+e.getMessage());
		}
		
		content = new NGBackGroundList(GUIManager.SIZE_FLOATING, 0, 0, 0,
				GUIManager.ALL_CENTRAL, false, true, 0, this, Configuration.backgroundimage);

		//display the logo
		content.addElement(new Spacer(GUIManager.SIZE_PER, 20, 0, 0));
		content
				.addElement(new NGPlainImage(GUIManager.SIZE_FIX, 50, 0, 0, this, logo,
						true, true));

		//display a small loading text 
		content.addElement(new Spacer(GUIManager.SIZE_PER, 10, 0, 0));
		content.addElement(new NGWaiting(this));
		content.addElement(new Spacer(GUIManager.SIZE_PER, 10, 0, 0));
		loadingText = new NGTextItem(GUIManager.SIZE_FIX, 40, 0, 0, this, false, 0);
		loadingText.addString("Lade...", GUIManager.boldmedium, 0xdadada,
				NGTextItem.CENTER);
		content.addElement(loadingText);
		
		root.addElement(content);
	}

	/* (non-Javadoc)
	 * @see at.meldalin.ugcclient.views.View#setVisible(boolean)
	 */
	public boolean setVisible(boolean visible) {
		// The cast selects the Element overload of setContent for the null argument.
		if (visible)
			setContent((Element) null);
		else
			guiManager.removeTopLayer();
		
		return false;
	}

	/* (non-Javadoc)
	 * @see at.meldalin.framework.gui.events.CallbackListener#sendEvent(int)
	 */
	public void sendEvent(int type) {
		// No call to the base view's sendEvent here; only the popup codes below are acted on.
		switch (type) {
			//upload the failed content
			case 45231:
			case 45232:
				guiManager.removeTopLayer();
				// The view switches to 7 before the failed content is handed to the upload
				// handler's queue.
				viewManager.setView(7, false);
				viewManager.getUploadHandler().addNewListToQueue(CacheData.getFailedContent());
				return;
			//discard the failed content
			case 45233:
				guiManager.removeTopLayer();
				// The cached failed content is dropped, then the same navigation runs as when
				// nothing was cached.
				CacheData.deleteAllFailedContent();
				navigateAfterIntro();
			break;
		}
	}
	
	/**
	 * Runs on both paths that skip the upload: view 2 when the intro tour should be shown,
	 * otherwise view 1.
	 */
	private final void navigateAfterIntro() {
		if (Configuration.configuration.showintrotour)
			viewManager.setView(2, false);
		else
			viewManager.setView(1, false);
	}

	/* (non-Javadoc)
	 * @see at.meldalin.ugcclient.net.NetInitListener#connectionDone()
	 */
	public void connectionDone() {
		if(CacheData.existContent()) {
			Image upload = null;
			try {
				// A failed icon load is only printed, and the popup is then shown with a null
				// image.
				upload = Image.createImage("/home_inactive15x15.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
			viewManager.showPopup("Uploadversuch", "Beim letzten Mal konnten Dateien nicht hochgeladen werden. Wollen Sie diese jetzt raufladen oder verwerfen?", "Upload?", "Upload", null, "Verwerfen", upload, this);
		}else{
			navigateAfterIntro();
			
		}
	}
}

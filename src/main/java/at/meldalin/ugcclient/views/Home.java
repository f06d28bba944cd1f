/*
 * Builds the start screen: a head menu panel, a background list with the logo and one button per
 * capture or file action, and a command bar with select and quit labels. Key events arrive in
 * sendEvent. It opens a quit confirmation, switches to view 3, 4 or 5 depending on which button
 * has focus, or opens the head menu on left and right. The popup gets this view as its listener,
 * and codes 45231 to 45233 are handled here as well, either quitting or removing the top layer.
 */
package at.meldalin.ugcclient.views;

import at.meldalin.app.gui.data.NGBackGroundList;
import at.meldalin.app.gui.data.NGButton;
import at.meldalin.app.gui.data.NGCommandBar;
import at.meldalin.app.gui.data.NGMenuPanel;
import at.meldalin.app.gui.data.NGPlainImage;
import at.meldalin.app.gui.data.Spacer;
import at.meldalin.framework.debug.Debug;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.ListElement;
import at.meldalin.ugcclient.core.Configuration;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Main Home View. Contains direct access Buttons, the Head Menu and the Command
 * Bar.
 */
public class Home extends View {

	/**
	 * Created only when video is enabled in the configuration; otherwise it stays null.
	 */
	private NGButton videoButton;
	private NGButton photoButton;
	private NGButton fileButton;
	/**
	 * Kept as a field because sendEvent passes it to the quit popup as its icon.
	 */
	private Image homeIcon = null;
	
	/**
	 * Create a new Home View displaying a Menu to access the key functions;
	 */
	public Home(GUIManager guiManager, ViewManager viewManager) {
		super(guiManager, viewManager, 0);

		Image photoActive = null;
		Image photoInactive = null;
		Image videoActive = null;
		Image videoInactive = null;
		Image fileActive = null;
		Image fileInactive = null;
		Image logo = null;

		// All images load inside one try, so an IOException on one leaves that image and every
		// later one null. The error is only logged, and construction continues with those nulls.
		try {
			logo = Image.createImage(getClass().getResourceAsStream("/logo_150x45.png"));
			homeIcon = Image.createImage("/home_inactive15x15.png");
			photoActive = Image.createImage("/createpicture_active17x14.png");
			photoInactive = Image.createImage("/createpicture_inactive17x14.png");
			videoActive = Image.createImage("/createvideo_active18x15.png");
			videoInactive = Image.createImage("/createvideo_inactive18x15.png");
			fileActive = Image.createImage("/folder_active15x15.png");
			fileInactive = Image.createImage("/folder_inactive15x15.png");
		} catch (IOException e) {
			Debug.appenderror("home:"+e.getMessage());
		}

		//head menu
		NGMenuPanel head = new NGMenuPanel(homeIcon, this);
		head.setShowArrows(true);
		root.addElement(head);

		ListElement content = new NGBackGroundList(GUIManager.SIZE_FLOATING, 0, 0, 0,
				GUIManager.ALL_CENTRAL, false, true, 0, this, Configuration.backgroundimage);

		//add logo on top
		content
				.addElement(new NGPlainImage(GUIManager.SIZE_FIX, 50, 0, 0, this, logo,
						true, true));

		//add buttons
		content.addElement(new Spacer(GUIManager.SIZE_PER, 5, 0, 0));
		photoButton = new NGButton(photoActive, photoInactive, "Foto aufnehmen",
				this);
		content.addElement(photoButton);
		// With video disabled, the list holds logo, spacer, photo, spacer and file, in that order.
		if (Configuration.configuration.enablevideo) {
			videoButton = new NGButton(videoActive, videoInactive, "Video aufnehmen",
					this);
			content.addElement(videoButton);
		}
		content.addElement(new Spacer(GUIManager.SIZE_PER, 5, 0, 0));
		fileButton = new NGButton(fileActive, fileInactive, "Datei auswählen", this);
		content.addElement(fileButton);

		//add layouts to root elment
		root.addElement(content);

		//set command bar
		commandBar = new NGCommandBar(this);
		commandBar.setLeftText("Wählen");
		commandBar.setRightText("Beenden");
		super.setContent(commandBar);
	}

	/* (non-Javadoc)
	 * @see at.meldalin.ugcclient.views.View#sendEvent(int)
	 */
	public void sendEvent(int type) {
		// The base view sees every event first; the switch below then handles this view's own
		// codes.
		super.sendEvent(type);
		//interprete key and popup messages
		switch (type) {
			// The right soft key asks for confirmation instead of quitting, with this view passed
			// as the popup's listener.
			case GUIManager.RSK:
				viewManager.showPopup("Beenden", "Wollen Sie das Programm Sample Share beenden?", "", "Ja", null,
						"Nein", homeIcon, this);
				return;
			case GUIManager.LSK:
			case GUIManager.FIRE:
			// Left soft key, fire and code 10012 all open whichever action button has focus; if
			// focus is on none of them, nothing happens.
			case 10012:
				if (guiManager.getFocusElement().equals(videoButton))
					viewManager.setView(3, false);
				else if (guiManager.getFocusElement().equals(photoButton))
					viewManager.setView(4, false);
				else if (guiManager.getFocusElement().equals(fileButton))
					viewManager.setView(5, false);
				return;
			case GUIManager.RIGHT:
			case GUIManager.LEFT:
				viewManager.showHeadMenu(1);
				return;
			// Both codes end the application through the view manager.
			case 45231:
			case 45232:
				viewManager.quitApp();
				return;
			// Removes the top layer and leaves the switch without quitting.
			case 45233:
				guiManager.removeTopLayer();
				break;
		}
	}

	/* (non-Javadoc)
	 * @see at.meldalin.ugcclient.views.View#setVisible(boolean)
	 */
	public boolean setVisible(boolean visible) {
		// Returns true whether the view is shown or hidden.
		if (visible)
			setContent(photoButton);
		else
			guiManager.removeTopLayer();

		return true;
	}
}

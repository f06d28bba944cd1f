/*
 * Runs the client's start-up handshake with the server and tells the NetInitListener when it may
 * go on. The constructor starts a 30 second timer, and statusChanged marks the status as received.
 * A status of 103 sends an IdentifyRequest, and identified then stores the flags and sends the
 * default-level and default-directories requests, whose answers come back through defaultlevel and
 * defaultdir. Along the way, popups for an update, failed identification, roaming or no connection
 * are shown. popupState records which popup is open so that sendEvent, the shared button handler,
 * knows whether to open a link, show the next popup, finish or quit.
 */
package at.meldalin.ugcclient.net;

import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.ugcclient.core.Configuration;
import at.meldalin.ugcclient.data.CacheData;
import at.meldalin.ugcclient.net.dto.DefaultDirectories;
import at.meldalin.ugcclient.net.dto.DefaultLevelRequest;
import at.meldalin.ugcclient.net.dto.IdentifyRequest;
import at.meldalin.ugcclient.views.ViewManager;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Image;

public class NetInit implements ActionListener, NetStatusListener {

	private GUIManager guiManager;
	private ViewManager viewManager;
	private NetInitListener listener;
	/**
	 * popupState is only ever set to a popup constant here and never back to POPUP_NONE, so
	 * defaultdir reports connectionDone only when no popup was shown; otherwise a popup button
	 * reports it.
	 */
	private int popupState 		= 0;
	private static final int POPUP_NONE 		= 0;
	private static final int POPUP_NEWVERSION	= 1;
	private static final int POPUP_NOTIDENTIFIED= 2;
	private static final int POPUP_ROAMING		= 3;
	private static final int POPUP_ERROR		= 4;
	private String newVersionUrl;
	/**
	 * Set by newVersionAvailable; while true, identified shows no popups of its own, and declining
	 * the update popup runs the same checks instead.
	 */
	private boolean updateAvailable;
	private boolean mandatoryUpdate;
	
	public boolean statusReceived = false;
	
	public NetInit(GUIManager guiManager, ViewManager viewManager, NetInitListener listener) {
		this.guiManager = guiManager;
		this.viewManager = viewManager;
		this.listener = listener;
		
		try {
			popupIcon = Image.createImage("/home_inactive15x15.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// connection timeout check after 30 seconds
		Timer timer = new Timer();
		// NetInitTask receives this instance after 30000 ms. statusReceived is set by
		// statusChanged.
		timer.schedule(new NetInitTask(this), 30000);
		
	}
	
	private Image popupIcon;
	
	public void sendEvent(int eventid) {
		switch(eventid) {
			// popup confirm buttons
			case 45231:
			case 45232:
				// Confirm always closes the popup first, then acts on whichever popup it was.
				guiManager.removeTopLayer();
				switch(popupState) {
					case POPUP_NEWVERSION:
						viewManager.openURL(newVersionUrl);
						break;
					case POPUP_NOTIDENTIFIED:
						// A false roaming flag leads on to the roaming popup; a true one finishes
						// the start-up at once.
						if (!Configuration.configuration.roaming) {
							showRoamingInfo();
						} else {
							if (listener != null)
								listener.connectionDone();
						}
						break;
					case POPUP_ROAMING:
						if (listener != null)
							listener.connectionDone();
						break;
					case POPUP_ERROR:
						viewManager.quitApp();
						break;
					default:
						break;
				}
				break;
			// popup decline button
			case 45233:
				switch(popupState) {
					case POPUP_NEWVERSION:
						guiManager.removeTopLayer();
						// Declining a mandatory update ends the app; declining an optional one
						// continues with the identification and roaming checks that identified
						// held back.
						if (mandatoryUpdate) {
							viewManager.quitApp();
						} else {
							if (!Configuration.configuration.identified) {
								showNotIdentified();
							} else {
								if (!Configuration.configuration.roaming) {
									showRoamingInfo();
								} else {
									if (listener != null)
										listener.connectionDone();
								}
							}
						}
					default:
						break;
				}
			default:
				break;
		}
	}
	
	public final void showNoConnection() {
		popupState = POPUP_ERROR;
		viewManager.showPopup("Keine Verbindung", 
				"Es besteht keine Verbindung zum Server. " +
				"Bitte versuchen Sie es später noch einmal.", 
				null, "OK", null, null, popupIcon, this);
	}

	private final void showNotIdentified() {
		popupState = POPUP_NOTIDENTIFIED;
		
		viewManager.showPopup("Nicht erkannt", 
				"Sie wurden vom System nicht erkannt. Sie können das Programm nutzen, aber keine Daten auf den Server laden.", 
				null, "OK", null, null, popupIcon, this);
	}
	
	private final void showRoamingInfo() {
		popupState = POPUP_ROAMING;
		
		viewManager.showPopup("Roaming Info", 
				"Sie befinden sich momentan nicht in ihrem Heimnetz. Es können Roamingkosten beim Upload entstehen!", 
				null, "OK", null, null, popupIcon, this);
	}
	
	public void identified(boolean identified, boolean roaming) {
		Configuration.configuration.identified = identified;
		Configuration.configuration.roaming = roaming;

		// Only one of these popups is shown: a failed identification takes precedence over the
		// roaming notice.
		if (!this.updateAvailable) {
			if (!identified) {
				showNotIdentified();
			}  else if (!roaming) {
				showRoamingInfo();
			}
		}
		
		// Both follow-up requests are sent whether or not a popup is open; their answers arrive in
		// defaultlevel and defaultdir.
		viewManager.getNetManager().nethandler.sendRequest(new DefaultLevelRequest(this));
		viewManager.getNetManager().nethandler.sendRequest(new DefaultDirectories(this));
	}
	
	public void defaultlevel(int level) {
		Configuration.configuration.defaultlevel = level;
		// The level is also cached as text, so a level of 3 is stored as "3".
		CacheData.changeconfig("defaultlevel","" + level);
		
	}
	
	public final void defaultdir(String defpicdir, String defviddir) {
		// A null or empty name leaves the current card directory and its flag unchanged.
		if (defpicdir != null && defpicdir.length() > 0) {
			Configuration.configuration.gotcardpicdir = true;
			Configuration.configuration.defaultpicdircard = defpicdir;
		}
		if (defviddir != null && defviddir.length() > 0) {
			Configuration.configuration.gotcardviddir = true;
			Configuration.configuration.defaultviddircard = defviddir;
		}

		if (this.listener != null && popupState == POPUP_NONE) 
			listener.connectionDone();
	}

	public void statusChanged(int statuscode) {
		statusReceived = true;
		
		// Only 103 leads on to identification; 101 and every other code show the no-connection
		// popup, whose OK button quits the app.
		switch(statuscode) {
			case 103:
				viewManager.getNetManager().nethandler.sendRequest(new IdentifyRequest(this));
				break;
			case 101:
			default:
				showNoConnection();
		}
	}

	public void newVersionAvailable(int versionmajor, int versionminor, 
			String info, String url, boolean mandatory) {

		updateAvailable = true;
		mandatoryUpdate = mandatory;
		newVersionUrl = url;
		// Setting the state here makes the decline button on this popup run the update branch in
		// sendEvent.
		popupState = POPUP_NEWVERSION;
		viewManager.showPopup("Update", info, "Jetzt herunterladen?", "Ja", null, "Nein", 
				popupIcon, this);
	}
}

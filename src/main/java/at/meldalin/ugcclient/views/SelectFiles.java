package at.meldalin.ugcclient.views;

import at.meldalin.app.gui.data.NGBackGroundList;
import at.meldalin.app.gui.data.NGButton;
import at.meldalin.app.gui.data.NGCommandBar;
import at.meldalin.app.gui.data.NGMenuPanel;
import at.meldalin.framework.debug.Debug;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.framework.gui.data.ListElement;
import at.meldalin.ugcclient.core.Configuration;
import at.meldalin.ugcclient.data.ContentObject;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * File choice (view 5): the pictures and videos FileData finds, one button each with its
 * thumbnail; fire marks or unmarks a file, "Weiter" hands the marked ones to the upload options.
 */
public class SelectFiles extends View {

	private Vector files = new Vector();
	private ListElement fileList;
	/** how many thumbnails the list shows; FileData reads them after handing over the files */
	private int thumbs;

	public SelectFiles(GUIManager guiManager, ViewManager viewManager) {
		super(guiManager, viewManager, 0);
		Image icon = null;
		try {
			icon = Image.createImage("/folder_inactive15x15.png");
		} catch (Exception e) {
			Debug.appenderror("files:" + e.toString());
		}
		root.addElement(new NGMenuPanel(icon, this));
		fileList = new NGBackGroundList(GUIManager.SIZE_FLOATING, 0, 0, 0, GUIManager.ALL_TOP, false, true, 0, this, Configuration.backgroundimage);
		root.addElement(fileList);

		commandBar = new NGCommandBar(this);
		commandBar.setLeftText("Weiter");
		commandBar.setMiddleText("Markieren");
		commandBar.setRightText("Zurück");
		setContent(commandBar);
	}

	public boolean setVisible(boolean visible) {
		if (visible) {
			setContent(root);
			viewManager.getFileData().scan(this);
		} else
			guiManager.removeTopLayer();
		return false;
	}

	/**
	 * A file found by the scan.
	 */
	public synchronized void setContent(ContentObject content) {
		content.setMark(false);
		files.addElement(content);
		showFiles(focusIndex());
	}

	/**
	 * 100: a scan is done and its files follow, so the old list is dropped.
	 */
	public synchronized boolean doEvent(int eventID) {
		if (eventID != 100)
			return false;
		files.removeAllElements();
		showFiles(-1);
		return true;
	}

	private int focusIndex() {
		Element focus = getFocusElement();
		for (int i = 0; i < fileList.size(); i++)
			if (fileList.elementAt(i) == focus)
				return i;
		return -1;
	}

	private void showFiles(int focusIndex) {
		fileList.removeAllElements();
		thumbs = 0;
		for (int i = 0; i < files.size(); i++) {
			ContentObject c = (ContentObject) files.elementAt(i);
			if (c.thumbnail != null)
				thumbs++;
			fileList.addElement(new NGButton(c.thumbnail, c.thumbnail, (c.isMark() ? "[x] " : "[ ] ")
					+ c.getFilename() + (c.isUploaded() ? " (hochgeladen)" : ""), this));
		}
		if (files.size() > 0)
			fileList.elementAt(focusIndex < 0 ? 0 : focusIndex).setFocus();
	}

	/**
	 * Shows the list again once FileData has read more thumbnails.
	 */
	public synchronized void animate() {
		super.animate();
		int n = 0;
		for (int i = 0; i < files.size(); i++)
			if (((ContentObject) files.elementAt(i)).thumbnail != null)
				n++;
		if (n != thumbs)
			showFiles(focusIndex());
	}

	public synchronized void sendEvent(int type) {
		super.sendEvent(type);
		switch (type) {
			case 10012:
				int i = focusIndex();
				if (i >= 0) {
					ContentObject c = (ContentObject) files.elementAt(i);
					c.setMark(!c.isMark());
					showFiles(i);
				}
				break;
			case GUIManager.LSK:
				viewManager.contentmanager.removeAllElements();
				for (int j = 0; j < files.size(); j++)
					if (((ContentObject) files.elementAt(j)).isMark())
						viewManager.contentmanager.addContent((ContentObject) files.elementAt(j));
				if (viewManager.contentmanager.size() > 0)
					viewManager.setView(6, false);
				break;
			case GUIManager.RSK:
				viewManager.setView(1, false);
				break;
		}
	}
}

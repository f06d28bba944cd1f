/*
 * Builds the icon row from four tables indexed alike and remembers the icon whose view matches the
 * viewId it is given; that icon gets the focus when the menu is shown. On a choice the menu first
 * removes its own layer, then switches view or quits.
 */
package at.meldalin.ugcclient.views;

import at.meldalin.app.gui.data.NGCommandBar;
import at.meldalin.app.gui.data.NGMenuIcon;
import at.meldalin.app.gui.data.NGMenuList;
import at.meldalin.framework.debug.Debug;
import at.meldalin.framework.gui.core.GUIManager;

import javax.microedition.lcdui.Image;

/**
 * The head menu: the icon row over the current view. Left and right move, fire or "Wählen" opens
 * the chosen view, "Zurück" closes the menu back to the view it came from.
 */
public class HeadMenu extends View {

	private static final String[] ICONS = { "home", "createpicture", "createvideo", "folder", "help", "about", "exit" };
	private static final String[] SIZES = { "15x15", "17x14", "18x15", "15x15", "15x15", "", "15x15" };
	private static final String[] TEXTS = { "Home", "Foto aufnehmen", "Video aufnehmen", "Datei auswählen", "Hilfe", "Über", "Beenden" };
	/** the view each icon opens; 0 quits */
	private static final int[] VIEWS = { 1, 4, 3, 5, 2, 9, 0 };

	private NGMenuList menuList;
	private NGMenuIcon current;

	public HeadMenu(GUIManager guiManager, ViewManager viewManager, int viewId) {
		super(guiManager, viewManager, 0);
		setBackground(false);
		menuList = new NGMenuList(this);
		for (int i = 0; i < ICONS.length; i++) {
			Image active = null;
			Image inactive = null;
			try {
				// The resource name joins icon, state and size, e.g.
				// /createpicture_active17x14.png; the empty size for about gives
				// /about_active.png.
				active = Image.createImage("/" + ICONS[i] + "_active" + SIZES[i] + ".png");
				inactive = Image.createImage("/" + ICONS[i] + "_inactive" + SIZES[i] + ".png");
			} catch (Exception e) {
				// A failed load is only logged, and the icon is still built with null images, so
				// the row keeps one entry per table index.
				Debug.appenderror("headmenu:" + e.toString());
			}
			NGMenuIcon icon = new NGMenuIcon(active, inactive, TEXTS[i], menuList);
			menuList.addElement(icon);
			if (VIEWS[i] == viewId)
				current = icon;
		}
		root.addElement(menuList);

		commandBar = new NGCommandBar(this);
		commandBar.setLeftText("Wählen");
		commandBar.setRightText("Zurück");
		setContent(commandBar);
	}

	public boolean setVisible(boolean visible) {
		if (visible)
			setContent(current);
		else
			guiManager.removeTopLayer();
		return false;
	}

	public void sendEvent(int type) {
		switch (type) {
			case GUIManager.RSK:
				setVisible(false);
				break;
			case GUIManager.LSK:
			case GUIManager.FIRE:
				setVisible(false);
				// The focus index maps straight into VIEWS because icons were added in table
				// order, e.g. index 3 opens view 5.
				int view = VIEWS[menuList.getFocusIndex()];
				if (view == 0)
					viewManager.quitApp();
				else
					viewManager.setView(view, false);
				break;
		}
	}
}

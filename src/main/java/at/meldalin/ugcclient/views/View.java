package at.meldalin.ugcclient.views;

import at.meldalin.app.gui.data.NGCommandBar;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.framework.gui.data.Layer;
import at.meldalin.framework.gui.data.ListElement;

/**
 * A view is shown as one layer on the GUIManager: root above, the command bar below. setVisible
 * shows it (through setContent(Element)) or takes its layer off again.
 */
public abstract class View extends Layer {

	protected ViewManager viewManager;
	protected ListElement root;
	protected NGCommandBar commandBar;
	/** the step the view is in; each view names its own values */
	protected int state;

	public View(GUIManager guiManager, ViewManager viewManager, int color) {
		super(guiManager, color);
		this.viewManager = viewManager;
		root = new ListElement(GUIManager.SIZE_FLOATING, 0, 0, 0, GUIManager.ALL_TOP, false, false, 0, this);
		addElement(root);
	}

	public abstract boolean setVisible(boolean visible);

	/**
	 * Puts the command bar below the root.
	 */
	public void setContent(NGCommandBar commandBar) {
		this.commandBar = commandBar;
		removeAllElements();
		addElement(root);
		addElement(commandBar);
	}

	/**
	 * Shows the view as the top layer and focuses the given element, if any.
	 */
	public void setContent(Element focus) {
		guiManager.addNewLayer(this);
		if (focus != null)
			focus.setFocus();
	}
}

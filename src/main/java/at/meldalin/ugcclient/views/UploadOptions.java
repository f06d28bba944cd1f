/*
 * Builds a form of three folds (title, description, access level) under a panel. On Upload it
 * copies the form into every ContentObject of the view manager's content manager, switches to view
 * 7 and hands that manager to the upload handler's queue. The right key's action and the command
 * bar labels depend on which element has the focus, read from the GUI manager after the superclass
 * has handled each event.
 */
package at.meldalin.ugcclient.views;

import at.meldalin.app.gui.data.NGBackGroundList;
import at.meldalin.app.gui.data.NGCommandBar;
import at.meldalin.app.gui.data.NGFoldList;
import at.meldalin.app.gui.data.NGFoldListHeader;
import at.meldalin.app.gui.data.NGMenuPanel;
import at.meldalin.app.gui.data.NGRadioButtons;
import at.meldalin.app.gui.data.TextComponents.NGTextField;
import at.meldalin.framework.debug.Debug;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.framework.gui.data.ListElement;
import at.meldalin.ugcclient.core.Configuration;
import at.meldalin.ugcclient.data.ContentObject;

import javax.microedition.lcdui.Image;

/**
 * Upload options (view 6): title, description and access level for the content in the view
 * manager's content manager, in the form the intro tour teaches. "Upload" starts the upload.
 */
public class UploadOptions extends View {

	private NGTextField titleField;
	private NGTextField descriptionField;
	private NGRadioButtons accessRadios;

	public UploadOptions(GUIManager guiManager, ViewManager viewManager) {
		super(guiManager, viewManager, 0);
		Image icon = null;
		try {
			icon = Image.createImage("/folder_inactive15x15.png");
		} catch (Exception e) {
			Debug.appenderror("options:" + e.toString());
		}
		root.addElement(new NGMenuPanel(icon, this));

		ListElement formList = new NGBackGroundList(GUIManager.SIZE_FLOATING, 0, 0, 0, GUIManager.ALL_TOP, false, true, 0, this,
				Configuration.backgroundimage);
		NGFoldList titleFold = new NGFoldList(GUIManager.SIZE_NODECL, 0, 0, 0, GUIManager.ALL_FLOATING, false, this,
				new NGFoldListHeader(this, "Titel:", "Kein Title"));
		titleFold.setAutoClose(true);
		titleField = new NGTextField(2);
		titleFold.addElement(titleField);
		NGFoldList descriptionFold = new NGFoldList(GUIManager.SIZE_NODECL, 0, 0, 0, GUIManager.ALL_FLOATING, false, this,
				new NGFoldListHeader(this, "Beschreibung:", "Keine Beschreibung"));
		descriptionFold.setAutoClose(true);
		descriptionField = new NGTextField(2);
		descriptionFold.addElement(descriptionField);
		NGFoldList accessFold = new NGFoldList(GUIManager.SIZE_NODECL, 0, 0, 0, GUIManager.ALL_FLOATING, false, this,
				new NGFoldListHeader(this, "Zugriffslevel:", "Öffentlich"));
		accessFold.setAutoClose(true);
		// The radio index is the access level: 0 public, 1 private.
		accessRadios = new NGRadioButtons(2, this);
		// Exactly one radio starts selected: a default level of 1 selects Privat, and any other
		// value, e.g. 0, selects Öffentlich.
		accessRadios.addRadio("Öffentlich", Configuration.configuration.defaultlevel != 1);
		accessRadios.addRadio("Privat", Configuration.configuration.defaultlevel == 1);
		accessFold.addElement(accessRadios);
		formList.addElement(titleFold);
		formList.addElement(descriptionFold);
		formList.addElement(accessFold);
		root.addElement(formList);

		commandBar = new NGCommandBar(this);
		commandBar.setLeftText("Upload");
		commandBar.setMiddleText("Öffnen");
		commandBar.setRightText("Abbrechen");
		setContent(commandBar);
	}

	public boolean setVisible(boolean visible) {
		if (visible)
			setContent(root);
		else
			guiManager.removeTopLayer();
		return false;
	}

	public void sendEvent(int type) {
		super.sendEvent(type);
		// Read once after super.sendEvent and shared by every case below.
		Element focus = guiManager.getFocusElement();
		switch (type) {
			case GUIManager.LSK:
				for (int i = 0; i < viewManager.contentmanager.size(); i++) {
					ContentObject content = (ContentObject) viewManager.contentmanager.elementAt(i);
					// An empty title field keeps whatever title the content already has, while the
					// description is always overwritten, even with empty text.
					if (titleField.getText().length() > 0)
						content.setTitle(titleField.getText());
					content.setDescription(descriptionField.getText());
					// The selected index replaces the server default the ContentObject constructor
					// set, so 1 makes every queued item private.
					content.setAccesslevel(accessRadios.getSelected());
				}
				viewManager.setView(7, false);
				// Every entry carries the form values by now, and the whole content manager is
				// passed, not the single items.
				viewManager.getUploadHandler().addNewListToQueue(viewManager.contentmanager);
				break;
			case GUIManager.RSK:
				// The right key matches the label EVENT_FOCUS shows: 10031 for a text field
				// ("Löschen"), 100023 for the radios ("Wählen"), otherwise back to view 1
				// ("Abbrechen").
				if (focus instanceof NGTextField)
					focus.doEvent(10031);
				else if (focus instanceof NGRadioButtons)
					focus.doEvent(100023);
				else
					viewManager.setView(1, false);
				break;
			// Fire inside an open fold closes it again.
			case GUIManager.FIRE:
				if (focus != null && focus.getParent() instanceof NGFoldList) {
					((NGFoldList) focus.getParent()).setFolded(true);
					// After folding, the focus moves to the fold's first element.
					focus.getParent().elementAt(0).setFocus();
				}
				break;
			// The command bar labels follow the focused element, as in the intro tour's form.
			case GUIManager.EVENT_FOCUS:
				if (focus instanceof NGTextField) {
					commandBar.setMiddleText("Schließen");
					commandBar.setRightText("Löschen");
				} else if (focus instanceof NGRadioButtons) {
					commandBar.setMiddleText("Schließen");
					commandBar.setRightText("Wählen");
				} else {
					commandBar.setMiddleText("Öffnen");
					commandBar.setRightText("Abbrechen");
				}
				break;
		}
	}
}

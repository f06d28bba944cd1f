/*
 * Runs a six-step tutorial driven by the inherited state field. The constructor builds every
 * reusable part once: the images, a form of three fold lists for title, description and access
 * level, the action buttons, a head menu list and panel, and a tour box made of header and body.
 * setTourStep stores the step in state, clears root and rebuilds it from these parts plus freshly
 * made texts, then resets the command bar. sendEvent advances on the right soft key and leaves for
 * view 1 on the left soft key or after step 6. During the form steps it also folds lists on fire
 * and relabels the command bar as focus moves.
 */
package at.meldalin.ugcclient.views;

import at.meldalin.app.gui.data.NGBackGroundList;
import at.meldalin.app.gui.data.NGButton;
import at.meldalin.app.gui.data.NGCommandBar;
import at.meldalin.app.gui.data.NGFoldList;
import at.meldalin.app.gui.data.NGFoldListHeader;
import at.meldalin.app.gui.data.NGMenuIcon;
import at.meldalin.app.gui.data.NGMenuList;
import at.meldalin.app.gui.data.NGMenuPanel;
import at.meldalin.app.gui.data.NGPlainImage;
import at.meldalin.app.gui.data.NGRadioButtons;
import at.meldalin.app.gui.data.TextComponents.NGTextField;
import at.meldalin.app.gui.data.NGTextItem;
import at.meldalin.app.gui.data.Spacer;
import at.meldalin.framework.debug.Debug;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.framework.gui.data.ListElement;
import at.meldalin.ugcclient.core.Configuration;
import at.meldalin.ugcclient.data.CacheData;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Intro Tour View displays a short introduction how to use the application 
 */
public class IntroTour extends View {

	/**
	 * Holds the centred texts of steps 1 and 6; it is emptied and refilled in each of those steps.
	 */
	private NGBackGroundList backgroundList;

	/**
	 * Navigation pictures for the tour body: horizontal in step 2, vertical in steps 3 and 5, menu
	 * in step 4.
	 */
	private Image horizontalNavImage;
	private Image verticalNavImage;
	private Image menuNavImage;

	/**
	 * Both are recreated in every step, so the fields only hold the latest instances.
	 */
	private NGTextItem stepTitle;
	private NGTextItem stepText;

	private NGMenuList menuList;
	private NGMenuPanel menuPanel;

	/**
	 * tourBox holds tourHeader above tourBody and is appended last to root in steps 2 to 5. Header
	 * and body are cleared and refilled per step, so the same box is reused throughout.
	 */
	private ListElement tourBox;
	private ListElement tourHeader;
	private ListElement tourBody;
	private NGMenuIcon homeIcon;
	/**
	 * Photo, video and file buttons shown in step 3; unlike Home, the video button is always added
	 * here.
	 */
	private ListElement navButtons;
	/**
	 * Holds the step text and a spacer; it sits inside tourBody and is refilled every step.
	 */
	private ListElement textBox;

	private NGButton videoButton;
	private NGButton photoButton;
	private NGButton fileButton;

	private NGFoldList titleFold;
	private NGFoldList descriptionFold;
	private NGFoldList accessFold;
	private NGFoldListHeader titleHeader;
	/**
	 * Form shown in steps 4 and 5: three auto-closing fold lists holding a text field, a text
	 * field and a radio group.
	 */
	private ListElement formList;

	/**
	 * Access level radio group, starting with the first option selected.
	 */
	private NGRadioButtons accessRadios;

	/**
	 * Create a new Intro Tour View
	 * @see at.meldalin.ugcclient.views.View
	 */
	public IntroTour(GUIManager guiManager, ViewManager viewManager) {
		super(guiManager, viewManager, 0);

		Image videoInactive = null;
		Image videoActive = null;
		Image pictureInactive = null;
		Image pictureActive = null;
		Image homeActive = null;
		Image homeInactive = null;
		Image helpActive = null;
		Image helpInactive = null;
		Image exitActive = null;
		Image exitInactive = null;
		Image fileActive = null;
		Image fileInactive = null;
		Image aboutActive = null;
		Image aboutInactive = null;

		// Single try block: if one image fails, it and all later images stay null and the error is
		// only logged.
		try {
			horizontalNavImage = Image.createImage("/hnavi_35x35.png");
			verticalNavImage = Image.createImage("/vnavi_35x35.png");
			menuNavImage = Image.createImage("/mnavi_35x35.png");
			videoInactive = Image.createImage(getClass().getResourceAsStream(
					"/createvideo_inactive18x15.png"));
			videoActive = Image.createImage(getClass().getResourceAsStream(
					"/createvideo_active18x15.png"));
			pictureInactive = Image.createImage(getClass().getResourceAsStream(
					"/createpicture_inactive17x14.png"));
			pictureActive = Image.createImage(getClass().getResourceAsStream(
					"/createpicture_active17x14.png"));
			homeInactive = Image.createImage(getClass().getResourceAsStream(
					"/home_inactive15x15.png"));
			homeActive = Image.createImage(getClass().getResourceAsStream(
					"/home_active15x15.png"));
			helpInactive = Image.createImage(getClass().getResourceAsStream(
					"/help_inactive15x15.png"));
			helpActive = Image.createImage(getClass().getResourceAsStream(
					"/help_active15x15.png"));
			exitInactive = Image.createImage(getClass().getResourceAsStream(
					"/exit_inactive15x15.png"));
			exitActive = Image.createImage(getClass().getResourceAsStream(
					"/exit_active15x15.png"));
			fileInactive = Image.createImage(getClass().getResourceAsStream(
					"/folder_inactive15x15.png"));
			fileActive = Image.createImage(getClass().getResourceAsStream(
					"/folder_active15x15.png"));
			aboutInactive = Image.createImage("/about_inactive.png");
			aboutActive = Image.createImage("/about_active.png");
		} catch (IOException e) {
			Debug.appenderror("introtour:"+e.getMessage());
		}

		//initialize Metadata fields
		formList = new ListElement(GUIManager.SIZE_FLOATING, 0, 0, 0,
				GUIManager.ALL_CENTRAL, false, true, 0, this);

		// Kept in a field because step 4 puts focus on it; the other two fold headers are created
		// inline.
		titleHeader = new NGFoldListHeader(this, "Titel:", "Kein Title");
		titleFold = new NGFoldList(GUIManager.SIZE_NODECL, 0, 0, 0,
				GUIManager.ALL_FLOATING, false, this, titleHeader);
		titleFold.setAutoClose(true);
		titleFold.addElement(new NGTextField(2));

		descriptionFold = new NGFoldList(GUIManager.SIZE_NODECL, 0, 0, 0,
				GUIManager.ALL_FLOATING, false, this, new NGFoldListHeader(this,
						"Beschreibung:", "Keine Beschreibung"));
		descriptionFold.setAutoClose(true);
		descriptionFold
				.addElement(new NGTextField(2));

		accessFold = new NGFoldList(GUIManager.SIZE_NODECL, 0, 0, 0,
				GUIManager.ALL_FLOATING, false, this, new NGFoldListHeader(this,
						"Zugriffslevel:", "Öffentlich"));
		accessFold.setAutoClose(true);
		// The first option starts selected, matching the value text given to the access fold
		// header.
		accessRadios = new NGRadioButtons(2, this);
		accessRadios.addRadio("Öffentlich", true);
		accessRadios.addRadio("Privat", false);
		accessFold.addElement(accessRadios);

		//add title, description and access level to flip fields
		formList.addElement(titleFold);
		formList.addElement(descriptionFold);
		formList.addElement(accessFold);

		//initialize bottom section
		this.navButtons = new ListElement(GUIManager.SIZE_FLOATING, 0, 0, 0,
				GUIManager.ALL_CENTRAL, false, true, 0, this);
		photoButton = new NGButton(pictureActive, pictureInactive,
				"Foto aufnehmen", this);
		navButtons.addElement(photoButton);
		videoButton = new NGButton(videoActive, videoInactive,
				"Video aufnehmen", this);
		navButtons.addElement(videoButton);
		fileButton = new NGButton(fileActive, fileInactive,
				"Datei auswählen", this);
		navButtons.addElement(fileButton);

		//initialize head menu
		menuList = new NGMenuList(this);
		// Kept in a field so step 2 can focus it. The menu then lists home, photo, video, file,
		// help, about and exit in that order.
		homeIcon = new NGMenuIcon(homeActive, homeInactive, "Home", menuList);
		menuList.addElement(homeIcon);
		NGMenuIcon icon = new NGMenuIcon(pictureActive, pictureInactive,
				"Foto aufnehmen", menuList);
		menuList.addElement(icon);
		icon = new NGMenuIcon(videoActive, videoInactive, "Video aufnehmen",
				menuList);
		menuList.addElement(icon);
		icon = new NGMenuIcon(fileActive, fileInactive, "Datei auswählen",
				menuList);
		menuList.addElement(icon);
		icon = new NGMenuIcon(helpActive, helpInactive, "Hilfe", menuList);
		menuList.addElement(icon);
		icon = new NGMenuIcon(aboutActive, aboutInactive, "Über",
				menuList);
		menuList.addElement(icon);
		icon = new NGMenuIcon(exitActive, exitInactive, "Beenden", menuList);
		menuList.addElement(icon);
		// The panel is the top element of steps 3 to 5, while step 2 shows the full menu list
		// instead.
		menuPanel = new NGMenuPanel(homeInactive, this);

		//initialize the containers for the texts
		tourBox = new ListElement(GUIManager.SIZE_NODECL, 0, 0, 0,
				GUIManager.ALL_BOTTOM, false, true, 0xdadada, this);
		tourHeader = new ListElement(GUIManager.SIZE_NODECL, 0, 0, 0,
				GUIManager.ALL_TOP, false, true, 0x8ec8, this);
		tourBody = new ListElement(GUIManager.SIZE_NODECL, 0, 0, 0,
				GUIManager.ALL_TOP, true, true, 0x262626, this);
		tourBox.addElement(tourHeader);
		tourBox.addElement(tourBody);

		backgroundList = new NGBackGroundList(GUIManager.SIZE_FLOATING, 0, 0, 0,
				GUIManager.ALL_CENTRAL, false, true, 0, this, Configuration.backgroundimage);
		textBox = new ListElement(GUIManager.SIZE_FLOATING, 0, 0, 0,
				GUIManager.ALL_TOP, false, false, 0, this);

		// Root starts with just the background list; setVisible rebuilds it through step 1 before
		// showing.
		root.addElement(backgroundList);

		commandBar = new NGCommandBar(this);
		commandBar.setLeftText("Überspringen");
		commandBar.setMiddleText("");
		commandBar.setRightText("Weiter");

		setContent(commandBar);

	}

	/* (non-Javadoc)
	 * @see at.meldalin.ugcclient.views.View#setVisible(boolean)
	 */
	public boolean setVisible(boolean visible) {
		// Every time the view becomes visible it starts again at step 1, whatever step was reached
		// before.
		if (visible) {
			setTourStep(1);
			setContent(root);
		} else
			guiManager.removeTopLayer();
		// Returns false both when shown and when hidden.
		return false;
	}

	/* (non-Javadoc)
	 * @see at.meldalin.ugcclient.views.View#sendEvent(int)
	 */
	public void sendEvent(int type) {
		// The base view handles every event first; this view then reacts to its own codes.
		super.sendEvent(type);
		//go to next step
		switch (type) {
			case GUIManager.RSK:
				// Read before any step change, because step 5 uses it to decide what the right key
				// acts on.
				Element focus = guiManager.getFocusElement();
				// The right key moves one step forward. For example, from state 3 it builds step
				// 4, then sets the middle label to "Öffnen", overriding the empty label
				// setTourStep(4) just wrote.
				switch (state) {
					case 1:
						setTourStep(2);
						break;
					case 2:
						setTourStep(3);
						break;
					case 3:
						setTourStep(4);
						commandBar.setMiddleText("Öffnen");
						break;
					case 4:
						setTourStep(5);
						break;
					case 5:
						// In step 5 the right key is passed on to a focused text field as event
						// 10031, or to a focused radio group as 100023. Only when neither has
						// focus does the tour advance to step 6.
						if (focus instanceof NGTextField)
							focus.doEvent(10031);
						else if (focus instanceof NGRadioButtons)
							focus.doEvent(100023);
						else
							setTourStep(6);
						break;
					// After the last step, the right key leaves the tour for view 1, the same
					// target as the left soft key.
					case 6:
						viewManager.setView(1, false);
						return;
				}
				break;
			// Skips the rest of the tour from any step. If pressed in step 1, the showtour=false
			// entry written in step 2 is never stored.
			case GUIManager.LSK:
				viewManager.setView(1, false);
				return;
			// Fire on an element inside a fold list, other than its header, folds that list,
			// focuses the list's first element and stops handling. Any other fire just ends the
			// switch.
			case GUIManager.FIRE:
				Element focusOpen = guiManager.getFocusElement();
				if (!(focusOpen instanceof NGFoldListHeader)) {
					if (focusOpen.getParent() instanceof NGFoldList) {
						((NGFoldList) focusOpen.getParent()).setFolded(true);
						focusOpen.getParent().elementAt(0).setFocus();
						return;
					}
				}
				break;
			// Focus changes relabel the command bar. Text fields get "Schließen"/"Löschen", radio
			// groups "Schließen"/"Wählen", fold headers "Öffnen"/"Weiter", and anything else an
			// empty middle and "Weiter".
			case GUIManager.EVENT_FOCUS:
				Element f = guiManager.getFocusElement();
				if (f instanceof NGTextField) {
					commandBar.setMiddleText("Schließen");
					commandBar.setRightText("Löschen");
					return;
				} else if (f instanceof NGRadioButtons) {
					commandBar.setMiddleText("Schließen");
					commandBar.setRightText("Wählen");
					return;
				} else if (f instanceof NGFoldListHeader) {
					commandBar.setMiddleText("Öffnen");
					commandBar.setRightText("Weiter");
					return;
				} else {
					commandBar.setMiddleText("");
					commandBar.setRightText("Weiter");
					return;
				}
			// Code 40024 matters only in step 4. It advances to step 5 and, if focus is on a text
			// field or radio group, sets the same labels the focus event would.
			case 40024:
				switch (state) {
					case 4:
						setTourStep(5);
						Element fo = guiManager.getFocusElement();
						if (fo instanceof NGTextField) {
							commandBar.setMiddleText("Schließen");
							commandBar.setRightText("Löschen");
							return;
						} else if (fo instanceof NGRadioButtons) {
							commandBar.setMiddleText("Schließen");
							commandBar.setRightText("Wählen");
							return;
						}
						// For any other focus, the labels set by setTourStep(5) remain.
						break;
				}
				break;
		}
	}

	/**
	 * Stores the step in the inherited state first, so the next key press in sendEvent is
	 * interpreted against the new step. Values outside 1 to 6 change state but build nothing.
	 */
	private void setTourStep(int step) {
		this.state = step;
		switch (this.state) {
			case 1:
				// Root is emptied at the start of every step, so the previous step's layout is
				// replaced rather than appended to.
				root.removeAllElements();
				stepTitle = new NGTextItem(GUIManager.SIZE_NODECL, 0, 0, 0, this,
						false, 0);
				stepTitle.addString("Erste Schritte", GUIManager.boldlarge,
						0xffffff, NGTextItem.CENTER);
				stepTitle
						.addString("Drücken Sie \"Weiter\" um die Tour zu starten!",
								GUIManager.plainmedium, 0xffffff,
								NGTextItem.CENTER);
				// backgroundList is shared with step 6, so its old text is removed before this
				// title goes in.
				backgroundList.removeAllElements();
				backgroundList.addElement(stepTitle);
				root.addElement(backgroundList);

				commandBar.setLeftText("Überspringen");
				commandBar.setMiddleText("");
				commandBar.setRightText("Weiter");

				setContent(commandBar);
				break;
			case 2:
				// The setting is saved on reaching step 2, not on finishing, so leaving the tour
				// at any later point still keeps it stored.
				CacheData.addConfig("showtour=false");
				root.removeAllElements();
				root.addElement(menuList);
				// Focus is put on the first menu entry, the home icon, for the left and right
				// exercise.
				homeIcon.setFocus();
				root
						.addElement(new ListElement(GUIManager.SIZE_FLOATING, 0, 0, 0,
								GUIManager.ALL_TOP, false, false, 0, this));

				stepTitle = new NGTextItem(GUIManager.SIZE_NODECL, 0, 0, 0, this,
						false, 0);
				stepTitle.addString(" 1. Nach links und rechts scrollen",
						GUIManager.plainsmall, 0xffffff, NGTextItem.LEFT);
				// Header and body are cleared before refilling because the same containers are
				// reused in steps 2 to 5.
				tourHeader.removeAllElements();
				tourHeader.addElement(new Spacer(GUIManager.SIZE_FIX, 1, 0, 0));
				tourHeader.addElement(stepTitle);
				tourHeader.addElement(new Spacer(8, 0x262626));

				tourBody.removeAllElements();
				tourBody.addElement(new Spacer(5, 0x262626));
				tourBody.addElement(new NGPlainImage(GUIManager.SIZE_FIX, 45, 0, 0, this,
						horizontalNavImage, true, false));
				stepText = new NGTextItem(GUIManager.SIZE_NODECL, 0, 0, 0, this,
						false, 0);
				stepText
						.addString(
								"Drücken Sie links oder rechts um das Hauptmenü zu öffnen und um zu navigieren.",
								GUIManager.plainsmall, 0xffffff, NGTextItem.LEFT);
				stepText.addString("", GUIManager.plainsmall, 0xffffff,
						NGTextItem.LEFT);
				stepText
						.addString(
								"Probieren Sie es jetzt aus und drücken Sie \"Weiter\" wenn Sie fertig sind.",
								GUIManager.plainsmall, 0xffffff, NGTextItem.LEFT);
				textBox.removeAllElements();
				textBox.addElement(stepText);
				textBox.addElement(new Spacer(GUIManager.SIZE_FIX, 8, 0, 0));
				tourBody.addElement(textBox);
				// The tour box is added after the content it explains.
				root.addElement(tourBox);

				commandBar.setLeftText("Überspringen");
				commandBar.setMiddleText("");
				commandBar.setRightText("Weiter");

				setContent(commandBar);
				break;
			case 3:
				root.removeAllElements();
				// Steps 3 to 5 show the compact menu panel instead of the full menu list of step
				// 2.
				root.addElement(menuPanel);
				root.addElement(navButtons);
				stepTitle = new NGTextItem(GUIManager.SIZE_NODECL, 0, 0, 0, this,
						false, 0);
				stepTitle.addString(" 2. Nach oben und unten scrollen",
						GUIManager.plainsmall, 0xffffff, NGTextItem.LEFT);
				tourHeader.removeAllElements();
				tourHeader.addElement(new Spacer(GUIManager.SIZE_FIX, 1, 0, 0));
				tourHeader.addElement(stepTitle);
				tourHeader.addElement(new Spacer(8, 0x262626));

				// The video button sits between photo and file in this column, so focus starts
				// with a neighbour in each direction.
				videoButton.setFocus();

				tourBody.removeAllElements();
				tourBody.addElement(new Spacer(5, 0x262626));
				tourBody.addElement(new NGPlainImage(GUIManager.SIZE_FIX, 45, 0, 0, this,
						verticalNavImage, true, false));
				stepText = new NGTextItem(GUIManager.SIZE_NODECL, 0, 0, 0, this,
						false, 0);
				stepText
						.addString(
								"Drücken Sie oben oder unten um über die Seite zu navigieren.",
								GUIManager.plainsmall, 0xffffff, NGTextItem.LEFT);
				stepText.addString(
						"Probieren Sie es jetzt aus und drücken Sie \"Weiter\" wenn Sie fertig sind.",
						GUIManager.plainsmall, 0xffffff, NGTextItem.LEFT);

				textBox.removeAllElements();
				textBox.addElement(stepText);
				textBox.addElement(new Spacer(GUIManager.SIZE_FIX, 8, 0, 0));
				tourBody.addElement(textBox);
				root.addElement(tourBox);

				commandBar.setLeftText("Überspringen");
				commandBar.setMiddleText("");
				commandBar.setRightText("Weiter");

				setContent(commandBar);
				break;
			case 4:
				root.removeAllElements();
				root.addElement(menuPanel);
				root.addElement(formList);
				// Focus starts on the title fold's header.
				titleHeader.setFocus();
				stepTitle = new NGTextItem(GUIManager.SIZE_NODECL, 0, 0, 0, this,
						false, 0);
				stepTitle.addString(" 3. Objekt auswählen", GUIManager.plainsmall,
						0xffffff, NGTextItem.LEFT);
				tourHeader.removeAllElements();
				tourHeader.addElement(new Spacer(GUIManager.SIZE_FIX, 1, 0, 0));
				tourHeader.addElement(stepTitle);
				tourHeader.addElement(new Spacer(8, 0x262626));

				tourBody.removeAllElements();
				tourBody.addElement(new Spacer(5, 0x262626));
				tourBody.addElement(new NGPlainImage(GUIManager.SIZE_FIX, 45, 0, 0, this,
						menuNavImage, true, false));
				stepText = new NGTextItem(GUIManager.SIZE_NODECL, 0, 0, 0, this,
						false, 0);
				stepText.addString("Drücken Sie auf ein Objekt um es zu öffnen.",
						GUIManager.plainsmall, 0xffffff, NGTextItem.LEFT);
				stepText.addString("", GUIManager.plainsmall, 0xffffff,
						NGTextItem.LEFT);
				stepText.addString("Versuchen Sie es!", GUIManager.plainsmall,
						0xffffff, NGTextItem.LEFT);
				textBox.removeAllElements();
				textBox.addElement(stepText);
				textBox.addElement(new Spacer(GUIManager.SIZE_FIX, 8, 0, 0));
				tourBody.addElement(textBox);
				root.addElement(tourBox);

				commandBar.setLeftText("Überspringen");
				commandBar.setMiddleText("");
				commandBar.setRightText("Weiter");

				setContent(commandBar);
				break;
			case 5:
				// Step 5 keeps the form from step 4 and sets no focus, so focus stays where step 4
				// left it.
				root.removeAllElements();
				root.addElement(menuPanel);
				root.addElement(formList);
				stepTitle = new NGTextItem(GUIManager.SIZE_NODECL, 0, 0, 0, this,
						false, 0);
				stepTitle.addString(" 4. Objekte schließen", GUIManager.plainsmall,
						0xffffff, NGTextItem.LEFT);
				tourHeader.removeAllElements();
				tourHeader.addElement(new Spacer(GUIManager.SIZE_FIX, 1, 0, 0));
				tourHeader.addElement(stepTitle);
				tourHeader.addElement(new Spacer(8, 0x262626));

				tourBody.removeAllElements();
				tourBody.addElement(new Spacer(5, 0x262626));
				tourBody.addElement(new NGPlainImage(GUIManager.SIZE_FIX, 45, 0, 0, this,
						verticalNavImage, true, false));
				stepText = new NGTextItem(GUIManager.SIZE_NODECL, 0, 0, 0, this,
						false, 0);
				stepText.addString(
						"Drücken Sie oben oder unten um das Objekt zu schließen.",
						GUIManager.plainsmall, 0xffffff, NGTextItem.LEFT);
				stepText
						.addString(
								"Probieren Sie es jetzt aus und drücken Sie \"Weiter\" wenn Sie fertig sind.",
								GUIManager.plainsmall, 0xffffff, NGTextItem.LEFT);
				textBox.removeAllElements();
				textBox.addElement(stepText);
				textBox.addElement(new Spacer(GUIManager.SIZE_FIX, 8, 0, 0));
				tourBody.addElement(textBox);
				root.addElement(tourBox);

				commandBar.setLeftText("Überspringen");
				commandBar.setMiddleText("");
				commandBar.setRightText("Weiter");

				setContent(commandBar);
				break;
			case 6:
				// Step 6 puts only the background list back into root, without menu or tour box.
				root.removeAllElements();

				stepText = new NGTextItem(GUIManager.SIZE_NODECL, 0, 0, 0, this,
						false, 0);
				stepText.addString("Erste Schritte", GUIManager.boldlarge,
						0xffffff, NGTextItem.CENTER);
				stepText.addString("", GUIManager.boldlarge, 0xffffff,
						NGTextItem.CENTER);
				stepText
						.addString(
								"Die Einführung ist abgeschlossen, wählen Sie \"Weiter\" um die Sample Share zu verwenden!",
								GUIManager.plainmedium, 0xffffff, NGTextItem.CENTER);

				stepText.addString("", GUIManager.boldlarge, 0xffffff,
						NGTextItem.CENTER);
				stepText
						.addString(
								"Besuchen Sie die Sample Share im Internet unter www.sampleshare.example",
								GUIManager.plainmedium, 0xffffff, NGTextItem.CENTER);

				// Emptied again because step 1 left its title in this shared list.
				backgroundList.removeAllElements();
				backgroundList.addElement(stepText);
				root.addElement(backgroundList);

				// The left label is cleared, but the left key is still handled and also leads to
				// view 1.
				commandBar.setLeftText("");
				commandBar.setMiddleText("");
				commandBar.setRightText("Weiter");

				setContent(commandBar);
		}
	}
}

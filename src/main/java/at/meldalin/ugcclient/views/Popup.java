package at.meldalin.ugcclient.views;

import at.meldalin.app.gui.data.NGCommandBar;
import at.meldalin.app.gui.data.NGMenuPanel;
import at.meldalin.app.gui.data.NGTextItem;
import at.meldalin.app.gui.data.Spacer;
import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.framework.gui.data.ListElement;

import javax.microedition.lcdui.Image;

/**
 * A question over the current view: icon, title, text, question and up to three answers on the
 * command bar. The left soft key, fire and the right soft key answer 45231, 45232 and 45233 to the
 * listener, each only when that answer has a text; the listener takes the popup off.
 */
public class Popup extends View {

	private ActionListener listener;
	private String[] answers;

	public Popup(GUIManager guiManager, ViewManager viewManager, String title, String text,
			String question, String left, String middle, String right, Image icon,
			ActionListener listener) {
		super(guiManager, viewManager, 0);
		this.listener = listener;
		answers = new String[] { left, middle, right };
		setBackground(false);

		ListElement box = new ListElement(GUIManager.SIZE_NODECL, 0, 0, 0, GUIManager.ALL_TOP, false, true, 0x262626, this);
		box.addElement(new NGMenuPanel(icon, this));
		NGTextItem texts = new NGTextItem(GUIManager.SIZE_NODECL, 0, 0, 0, this, false, 0);
		texts.addString(title, GUIManager.boldmedium, 0x8ec8, NGTextItem.LEFT);
		texts.addString(text, GUIManager.plainsmall, 0xffffff, NGTextItem.LEFT);
		if (question != null && question.length() > 0)
			texts.addString(question, GUIManager.boldsmall, 0xffffff, NGTextItem.LEFT);
		box.addElement(texts);
		box.addElement(new Spacer(GUIManager.SIZE_FIX, 4, 0, 0));

		root.addElement(new Spacer(GUIManager.SIZE_FLOATING, 0, 0, 0));
		root.addElement(box);
		root.addElement(new Spacer(GUIManager.SIZE_FLOATING, 0, 0, 0));

		commandBar = new NGCommandBar(this);
		commandBar.setLeftText(left);
		commandBar.setMiddleText(middle);
		commandBar.setRightText(right);
		setContent(commandBar);
	}

	public boolean setVisible(boolean visible) {
		if (visible)
			setContent((Element) null);
		else
			guiManager.removeTopLayer();
		return false;
	}

	public void sendEvent(int type) {
		int answer = type == GUIManager.LSK ? 0 : type == GUIManager.FIRE ? 1 : type == GUIManager.RSK ? 2 : -1;
		if (answer >= 0 && answers[answer] != null && answers[answer].length() > 0)
			listener.sendEvent(45231 + answer);
	}
}

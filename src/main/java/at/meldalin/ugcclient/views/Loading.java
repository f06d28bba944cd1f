package at.meldalin.ugcclient.views;

import at.meldalin.app.gui.data.NGBackGroundList;
import at.meldalin.app.gui.data.NGCommandBar;
import at.meldalin.app.gui.data.NGMenuPanel;
import at.meldalin.app.gui.data.NGTextItem;
import at.meldalin.app.gui.data.NGWaiting;
import at.meldalin.app.gui.data.Spacer;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.Layer;
import at.meldalin.ugcclient.core.Configuration;

/**
 * The layer a view pushes while it works: its panel, a waiting animation with a text, and its
 * command bar, whose keys still reach the view.
 */
public class Loading extends Layer {

	public Loading(View view, String text, NGMenuPanel panel, NGCommandBar commandBar) {
		super(GUIManager.getInstance(), 0);
		addElement(panel);
		NGBackGroundList content = new NGBackGroundList(GUIManager.SIZE_FLOATING, 0, 0, 0, GUIManager.ALL_CENTRAL, false, true, 0, view,
				Configuration.backgroundimage);
		content.addElement(new Spacer(GUIManager.SIZE_PER, 30, 0, 0));
		content.addElement(new NGWaiting(view));
		NGTextItem loadingText = new NGTextItem(GUIManager.SIZE_NODECL, 0, 0, 0, view, false, 0);
		loadingText.addString(text, GUIManager.boldmedium, 0xdadada, NGTextItem.CENTER);
		content.addElement(loadingText);
		addElement(content);
		addElement(commandBar);
	}
}

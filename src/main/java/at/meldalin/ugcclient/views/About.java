/*
 * Builds a static information screen: a menu panel with an icon, then a centred list on the
 * configured background image holding a logo, three centred text lines and fixed 10-unit spacers
 * between them, plus a command bar labelled OK. The constructor puts everything into root but
 * shows only the command bar, and setVisible swaps root in when shown or drops the top layer when
 * hidden. sendEvent passes each event to the superclass first, then maps the left soft key and
 * fire to a view switch and the left and right keys to the head menu.
 */
package at.meldalin.ugcclient.views;

import at.meldalin.app.gui.data.NGBackGroundList;
import at.meldalin.app.gui.data.NGCommandBar;
import at.meldalin.app.gui.data.NGMenuPanel;
import at.meldalin.app.gui.data.NGPlainImage;
import at.meldalin.app.gui.data.NGTextItem;
import at.meldalin.app.gui.data.Spacer;
import at.meldalin.framework.debug.Debug;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.ugcclient.core.Configuration;

import javax.microedition.lcdui.Image;

public class About extends View {
    
    public About(ViewManager viewManager, GUIManager guiManager) {
        super(guiManager, viewManager, 0);
        
        Image top = null;
        Image info = null;
        
        // An exception is only logged and construction goes on with null images; because the icon
        // loads second, a failed logo load leaves both null.
        try {
            top = Image.createImage(getClass().getResourceAsStream("/logo_150x45.png"));
            info = Image.createImage("/about_inactive.png");
        } catch (Exception e) {
            Debug.appenderror(" about " + e.toString());   
        }
        
        NGMenuPanel menu = new NGMenuPanel(info,this);
        menu.setShowArrows(true);
        root.addElement(menu);
        
        // The list floats, is centred on all sides and draws the configured background image
        // behind its elements.
        NGBackGroundList bgList = new NGBackGroundList(GUIManager.SIZE_FLOATING, 50, 0, 0, GUIManager.ALL_CENTRAL,false, true, 0, this, Configuration.backgroundimage);
        
        NGPlainImage nPlainImage = new NGPlainImage(GUIManager.SIZE_FIX, 50, 0, 0, this, top, true, true);
        bgList.addElement(nPlainImage);
        
        bgList.addElement(new Spacer(GUIManager.SIZE_FIX, 10, 0, 0));
        
        NGTextItem textItem = new NGTextItem(GUIManager.SIZE_NODECL, 0, 0, 0, this, false, 0);
        textItem.addString("Red Bull MOBILE Community", GUIManager.plainmedium, 0x00ffffff, NGTextItem.CENTER);
        bgList.addElement(textItem);
        bgList.addElement(new Spacer(GUIManager.SIZE_FIX, 10, 0, 0));
        
        NGTextItem textItem2 = new NGTextItem(GUIManager.SIZE_NODECL, 0, 0, 0, this, false, 0);
        // The version line joins the major and minor numbers with a dot, so 2 and 1 show as "2.1".
        textItem2.addString(Configuration.configuration.versionMaj+"."+Configuration.configuration.versionMin, GUIManager.plainmedium, 0x00ffffff, NGTextItem.CENTER);
        bgList.addElement(textItem2);
        bgList.addElement(new Spacer(GUIManager.SIZE_FIX, 10, 0, 0));
        
        NGTextItem textItem3 = new NGTextItem(GUIManager.SIZE_NODECL, 0, 0, 0, this, false, 0);
        textItem3.addString("mobilkom austria AG", GUIManager.plainmedium, 0x00ffffff, NGTextItem.CENTER);
        bgList.addElement(textItem3);
        
        root.addElement(bgList);
        
        // The command bar goes into the inherited field and is the first content set, so it is in
        // place before setVisible shows root.
        commandBar = new NGCommandBar(this);
        commandBar.setLeftText("OK");
        setContent(commandBar);
    }
    
    /**
     * Both branches return false.
     */
    public boolean setVisible(boolean visible) {
        if (visible)
            setContent(root);
        else
            guiManager.removeTopLayer();
        return false;
    }
    
    public void sendEvent(int eventId) {
        // The superclass handles each event before the view-specific mapping below.
        super.sendEvent(eventId);
        switch (eventId) {
            case GUIManager.LSK:
            case GUIManager.FIRE:
                viewManager.setView(1, false);
                break;
            case GUIManager.RIGHT:
            case GUIManager.LEFT:
                viewManager.showHeadMenu(9);
                break;
        }
    }
    
}

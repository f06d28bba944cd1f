package at.meldalin.app.gui.data;

import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.ListElement;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The head menu row: NGMenuIcons side by side, moved through with left and right, with the text
 * of the focused icon below them. What an icon sends (fire) is handed on to the listener, which
 * reads the chosen icon with getFocusIndex.
 */
public class NGMenuList extends ListElement implements ActionListener {
  private Font font=GUIManager.boldsmall;

  public NGMenuList(ActionListener al) {
    super(1, 30+GUIManager.boldsmall.getHeight(), 0, 0, GUIManager.ALL_CENTRAL, true, true, 0x262626, al);
  }

  public void sendEvent(int type) {
    actionlistener.sendEvent(type);
  }

  /**
   * The index of the focused icon, or -1 when none has the focus.
   */
  public int getFocusIndex() {
    for (int i=0;i<size();i++) {
      if (elementAt(i).focus) {
        return i;
      }
    }
    return -1;
  }

  protected void paint(Graphics g, int absx, int absy) {
    super.paint(g, absx, absy);

    int i=getFocusIndex();
    if (i!=-1) {
      g.setColor(0xffffff);
      g.setFont(font);
      g.drawString(((NGMenuIcon) elementAt(i)).text, absx+x+xsize/2, absy+y+ysize-font.getHeight()-3,
          Graphics.HCENTER | Graphics.TOP);
    }
  }
}

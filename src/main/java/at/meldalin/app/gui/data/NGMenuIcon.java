package at.meldalin.app.gui.data;

import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.Element;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One icon of an NGMenuList, sharing the row's width with the others. The focused icon shows its
 * active image and its text (drawn by the list); fire is sent to the list.
 */
public class NGMenuIcon extends Element {
  private Image active;
  private Image inactive;
  // shown by the list below the row while this icon has the focus
  String text;

  public NGMenuIcon(Image active, Image inactive, String text, NGMenuList list) {
    super(4, 0, 0, 0, list);
    this.active=active;
    this.inactive=inactive;
    this.text=text;
  }

  protected void paint(Graphics g, int absx, int absy) {
    absx+=x;
    absy+=y;

    if (focus) {
      g.setColor(0x008EC8);
      g.fillRoundRect(absx+1, absy+3, xsize-2, 24, 6, 6);
    }
    Image icon=focus ? active : inactive;
    if (icon!=null) {
      g.drawImage(icon, absx+xsize/2, absy+15, Graphics.HCENTER | Graphics.VCENTER);
    }
  }

  public boolean keyReleased(int keyCode) {
    if (keyCode==GUIManager.FIRE) {
      actionlistener.sendEvent(GUIManager.FIRE);
      return true;
    }
    return false;
  }
}

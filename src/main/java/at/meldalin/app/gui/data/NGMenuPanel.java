package at.meldalin.app.gui.data;

import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.FocusInfo;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.Element;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The title strip at the top of a view with the view's icon in the middle. While the arrows are
 * shown, left and right (registered keys) are handed on to the listener, which opens the head menu.
 */
public class NGMenuPanel extends Element {
  private Image icon;
  private boolean showArrows;

  public NGMenuPanel(Image icon, ActionListener al) {
    super(1, 24, 0, 0, al);
    this.icon=icon;
  }

  public void setShowArrows(boolean showArrows) {
    this.showArrows=showArrows;
  }

  protected void paint(Graphics g, int absx, int absy) {
    absx+=x;
    absy+=y;

    g.setColor(0x262626);
    g.fillRect(absx, absy, xsize, ysize);
    g.setColor(0x008EC8);
    g.drawLine(absx, absy+ysize-1, absx+xsize-1, absy+ysize-1);

    if (icon!=null) {
      g.drawImage(icon, absx+xsize/2, absy+ysize/2, Graphics.HCENTER | Graphics.VCENTER);
    }

    if (showArrows) {
      int my=absy+ysize/2;
      g.fillTriangle(absx+5, my, absx+10, my-5, absx+10, my+5);
      g.fillTriangle(absx+xsize-6, my, absx+xsize-11, my-5, absx+xsize-11, my+5);
    }
  }

  public boolean keyReleased(int keyCode) {
    if (showArrows && (keyCode==GUIManager.LEFT || keyCode==GUIManager.RIGHT)) {
      actionlistener.sendEvent(keyCode);
      return true;
    }
    return false;
  }

  public Element findNextFocusElement(int direction, FocusInfo focusinfo) {
    return null;
  }

  public void hasToRegisterCommand() {
    GUIManager.getInstance().registerCommand(new Integer(GUIManager.LEFT), this);
    GUIManager.getInstance().registerCommand(new Integer(GUIManager.RIGHT), this);
  }
}

package at.meldalin.app.gui.data;

import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.Element;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A row with an icon and a text, as high as the taller of the two. The focused button is
 * highlighted and shows its active icon. Fire sends 10012 to the listener.
 */
public class NGButton extends Element {
  private Image active;
  private Image inactive;
  private String text;
  private Font font=GUIManager.plainmedium;

  public NGButton(Image active, Image inactive, String text, ActionListener al) {
    super(3, 0, 0, 0, al);
    this.active=active;
    this.inactive=inactive;
    this.text=text;

    int h=font.getHeight();
    if (active!=null && active.getHeight()>h) {
      h=active.getHeight();
    }
    selfsetsize=h+8;
  }

  protected void paint(Graphics g, int absx, int absy) {
    absx+=x;
    absy+=y;

    if (focus) {
      g.setColor(0x008EC8);
      g.fillRoundRect(absx+4, absy+1, xsize-8, ysize-2, 8, 8);
    }

    // A failed icon load leaves it null; the text keeps its place after the icon column.
    Image icon=focus ? active : inactive;
    if (icon!=null) {
      g.drawImage(icon, absx+12, absy+ysize/2, Graphics.LEFT | Graphics.VCENTER);
    }

    g.setColor(focus ? 0xffffff : 0xdadada);
    g.setFont(font);
    g.drawString(text, absx+36, absy+(ysize-font.getHeight())/2, Graphics.LEFT | Graphics.TOP);
  }

  public boolean keyReleased(int keyCode) {
    if (keyCode==GUIManager.FIRE) {
      actionlistener.sendEvent(10012);
      return true;
    }
    return false;
  }
}

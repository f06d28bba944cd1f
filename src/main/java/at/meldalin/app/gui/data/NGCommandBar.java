package at.meldalin.app.gui.data;

import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.FocusInfo;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.Element;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The bar at the bottom of a view with the labels of the left soft key, fire and the right soft
 * key. It registers those three keys and hands their release on to the listener.
 */
public class NGCommandBar extends Element {
  private Font font=GUIManager.plainsmall;

  private String leftText;
  private String middleText;
  private String rightText;

  public NGCommandBar(ActionListener al) {
    super(1, GUIManager.plainsmall.getHeight()+6, 0, 0, al);
  }

  // null or "" shows no label
  public void setLeftText(String text) {
    leftText=text;
  }

  public void setMiddleText(String text) {
    middleText=text;
  }

  public void setRightText(String text) {
    rightText=text;
  }

  protected void paint(Graphics g, int absx, int absy) {
    absx+=x;
    absy+=y;

    g.setColor(0x262626);
    g.fillRect(absx, absy, xsize, ysize);
    g.setColor(0x008EC8);
    g.drawLine(absx, absy, absx+xsize-1, absy);

    g.setColor(0xffffff);
    g.setFont(font);
    int textY=absy+(ysize-font.getHeight())/2+1;
    int leftEnd=absx;
    int rightStart=absx+xsize;
    if (leftText!=null) {
      g.drawString(leftText, absx+4, textY, Graphics.LEFT | Graphics.TOP);
      leftEnd=absx+4+font.stringWidth(leftText);
    }
    if (rightText!=null) {
      g.drawString(rightText, absx+xsize-4, textY, Graphics.RIGHT | Graphics.TOP);
      rightStart=absx+xsize-4-font.stringWidth(rightText);
    }
    // centred in the room the other two labels leave
    if (middleText!=null) {
      g.drawString(middleText, (leftEnd+rightStart)/2, textY, Graphics.HCENTER | Graphics.TOP);
    }
  }

  public boolean keyReleased(int keyCode) {
    if (keyCode==GUIManager.LSK || keyCode==GUIManager.RSK || keyCode==GUIManager.FIRE) {
      actionlistener.sendEvent(keyCode);
      return true;
    }
    return false;
  }

  public Element findNextFocusElement(int direction, FocusInfo focusinfo) {
    return null;
  }

  public void hasToRegisterCommand() {
    GUIManager.getInstance().registerCommand(new Integer(GUIManager.LSK), this);
    GUIManager.getInstance().registerCommand(new Integer(GUIManager.RSK), this);
    GUIManager.getInstance().registerCommand(new Integer(GUIManager.FIRE), this);
  }
}

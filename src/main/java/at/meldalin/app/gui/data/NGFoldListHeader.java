package at.meldalin.app.gui.data;

import at.meldalin.app.gui.data.TextComponents.NGTextField;
import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.FocusInfo;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.Element;

import javax.microedition.lcdui.Graphics;

/**
 * The title line of an NGFoldList. Fire opens the fold, focuses the first element in it and sends
 * 40024 to the listener. While the fold is closed a second line shows what was entered in it (the
 * text field's text or the selected radio), or emptyValue when nothing was.
 */
public class NGFoldListHeader extends Element {
  private String title;
  private String emptyValue;

  public NGFoldListHeader(ActionListener al, String title, String emptyValue) {
    super(3, 0, 0, 0, al);
    this.title=title;
    this.emptyValue=emptyValue;
  }

  private NGFoldList getFold() {
    return (NGFoldList) parentElement;
  }

  public int getSelfsetsize() {
    selfsetsize=GUIManager.boldsmall.getHeight()+4;
    if (getFold().folded) {
      selfsetsize+=GUIManager.plainsmall.getHeight();
    }
    return selfsetsize;
  }

  private String getValue() {
    Element content=getFold().getContent();
    String value=null;
    if (content instanceof NGTextField) {
      value=((NGTextField) content).getText();
    } else if (content instanceof NGRadioButtons) {
      value=((NGRadioButtons) content).getSelectedText();
    }
    return (value==null || value.length()==0) ? emptyValue : value;
  }

  protected void paint(Graphics g, int absx, int absy) {
    absx+=x;
    absy+=y;

    g.setColor(focus ? 0x008EC8 : 0x262626);
    g.fillRect(absx, absy, xsize, ysize);
    g.setColor(0x404040);
    g.drawLine(absx, absy+ysize-1, absx+xsize-1, absy+ysize-1);

    g.setColor(0xffffff);
    g.setFont(GUIManager.boldsmall);
    g.drawString(title, absx+4, absy+2, Graphics.LEFT | Graphics.TOP);
    if (getFold().folded) {
      g.setColor(0xdadada);
      g.setFont(GUIManager.plainsmall);
      g.drawString(getValue(), absx+10, absy+2+GUIManager.boldsmall.getHeight(), Graphics.LEFT | Graphics.TOP);
    }
  }

  public boolean keyReleased(int keyCode) {
    if (keyCode==GUIManager.FIRE) {
      NGFoldList fold=getFold();
      fold.setFolded(false);
      for (int i=1;i<fold.size();i++) {
        FocusInfo fi=new FocusInfo();
        fi.passed=true;
        Element e=fold.elementAt(i).findNextFocusElement(GUIManager.DOWN, fi);
        if (e!=null) {
          e.setFocus();
          break;
        }
      }
      actionlistener.sendEvent(40024);
      return true;
    }
    return false;
  }
}

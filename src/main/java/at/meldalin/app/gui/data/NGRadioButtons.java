package at.meldalin.app.gui.data;

import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.Element;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A group of radios focused as one element. Up and down move the highlight between them and leave
 * the key to the parent past the first or last; the event 100023 selects the highlighted radio.
 */
public class NGRadioButtons extends Element {
  private Font font=GUIManager.plainsmall;
  private Vector labels;
  private int selected=-1;
  private int highlight;

  public NGRadioButtons(int count, ActionListener al) {
    super(GUIManager.SIZE_NODECL, 0, 0, 0, al);
    labels=new Vector(count);
  }

  public void addRadio(String label, boolean selected) {
    if (selected) {
      this.selected=labels.size();
      highlight=this.selected;
    }
    labels.addElement(label);
    setSelfsetsize(labels.size()*(font.getHeight()+4));
    reInitSize();
  }

  /**
   * The index of the selected radio, or -1 when none was selected.
   */
  public int getSelected() {
    return selected;
  }

  String getSelectedText() {
    return selected==-1 ? null : (String) labels.elementAt(selected);
  }

  protected void paint(Graphics g, int absx, int absy) {
    absx+=x;
    absy+=y;
    int h=font.getHeight()+4;
    int d=font.getHeight()-4;

    g.setColor(0xffffff);
    g.fillRect(absx, absy, xsize, ysize);
    g.setFont(font);
    for (int i=0;i<labels.size();i++) {
      int rowY=absy+i*h;
      int color=0x535353;
      if (focus && i==highlight) {
        g.setColor(0x008EC8);
        g.fillRect(absx, rowY, xsize, h);
        color=0xffffff;
      }
      g.setColor(color);
      g.drawArc(absx+6, rowY+4, d, d, 0, 360);
      if (i==selected) {
        g.fillArc(absx+9, rowY+7, d-5, d-5, 0, 360);
      }
      g.drawString((String) labels.elementAt(i), absx+12+d, rowY+2, Graphics.LEFT | Graphics.TOP);
    }
  }

  public boolean keyPressed(int keyCode) {
    if (keyCode==GUIManager.UP && highlight>0) {
      highlight--;
      return true;
    }
    if (keyCode==GUIManager.DOWN && highlight<labels.size()-1) {
      highlight++;
      return true;
    }
    return false;
  }

  public boolean doEvent(int eventID) {
    if (eventID==100023) {
      selected=highlight;
      return true;
    }
    return false;
  }
}

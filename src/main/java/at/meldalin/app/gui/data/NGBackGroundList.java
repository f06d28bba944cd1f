package at.meldalin.app.gui.data;

import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.data.ListElement;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A list that paints an image, centred, above its background colour and below its children. A
 * null image leaves a plain list.
 */
public class NGBackGroundList extends ListElement {
  private Image image;

  public NGBackGroundList(int sizetype, int size, int foreignsizetype, int foreignsize, int alignment,
                   boolean horizontal, boolean hasBackground, int color, ActionListener al, Image image) {
    super(sizetype, size, foreignsizetype, foreignsize, alignment, horizontal, hasBackground, color, al);
    this.image=image;
  }

  protected void paint(Graphics g, int absx, int absy) {
    if (image==null) {
      super.paint(g, absx, absy);
      return;
    }
    int cx=g.getClipX(), cy=g.getClipY(), cw=g.getClipWidth(), ch=g.getClipHeight();
    g.clipRect(absx+x, absy+y, xsize, ysize);
    if (hasBackground) {
      g.setColor(color);
      g.fillRect(absx+x, absy+y, xsize, ysize);
    }
    g.drawImage(image, absx+x+xsize/2, absy+y+ysize/2, Graphics.HCENTER | Graphics.VCENTER);
    g.setClip(cx, cy, cw, ch);
    // The colour is already under the image, so the list paints only its children.
    boolean background=hasBackground;
    hasBackground=false;
    super.paint(g, absx, absy);
    hasBackground=background;
  }
}

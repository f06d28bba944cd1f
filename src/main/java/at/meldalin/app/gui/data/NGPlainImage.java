/*
 * Draws one image inside the area its parent list lays out, moving its top left corner by half the
 * spare room on each centred axis; it never takes the focus.
 */
package at.meldalin.app.gui.data;

import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.FocusInfo;
import at.meldalin.framework.gui.data.Element;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One image, centred horizontally and/or vertically in its area or else at its top left corner.
 * A null image draws nothing.
 */
public class NGPlainImage extends Element {
  private Image img;
  private boolean hcenter;
  private boolean vcenter;

  public NGPlainImage(int sizetype, int size, int foreignsizetype, int foreignsize,
                   ActionListener al, Image img, boolean hcenter, boolean vcenter) {
    super(sizetype, size, foreignsizetype, foreignsize, al);
    this.img=img;
    this.hcenter=hcenter;
    this.vcenter=vcenter;
  }

  protected void paint(Graphics g, int absx, int absy) {
    if (img==null) {
      return;
    }
    absx+=x;
    absy+=y;
    if (hcenter) {
      // For example, an 80 wide area and a 50 wide image move the left edge 15 pixels right; an
      // image wider than its area gives a negative shift, so it hangs over both sides.
      absx+=(xsize-img.getWidth())/2;
    }
    if (vcenter) {
      absy+=(ysize-img.getHeight())/2;
    }
    g.drawImage(img, absx, absy, Graphics.LEFT | Graphics.TOP);
  }

  /**
   * Returning null lets every focus search pass over the image.
   */
  public Element findNextFocusElement(int direction, FocusInfo focusinfo) {
    return null;
  }
}

package at.meldalin.app.gui.data;

import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.FocusInfo;
import at.meldalin.framework.gui.data.Element;

import javax.microedition.lcdui.Graphics;

/**
 * Waiting indicator: a ring of eight dots in the middle of its area, one of them lit; every
 * animate tick lights the next one clockwise.
 */
public class NGWaiting extends Element {
  // dot positions on the ring in hundredths of the radius, clockwise from the top
  private static final int[] DX={0, 71, 100, 71, 0, -71, -100, -71};
  private static final int[] DY={-100, -71, 0, 71, 100, 71, 0, -71};

  private int step;

  public NGWaiting(ActionListener al) {
    this(1, 30, 0, 0, al);
  }

  public NGWaiting(int sizetype, int size, int foreignsizetype, int foreignsize, ActionListener al) {
    super(sizetype, size, foreignsizetype, foreignsize, al);
  }

  protected void animate() {
    step=(step+1)%DX.length;
  }

  protected void paint(Graphics g, int absx, int absy) {
    int cx=absx+x+xsize/2;
    int cy=absy+y+ysize/2;
    // Example: a 30 high area gives a radius of 11 and dots 4 wide.
    int r=Math.min(xsize, ysize)/2-4;
    int d=Math.max(3, r/3);
    for (int i=0;i<DX.length;i++) {
      if (i==step) {
        g.setColor(0x008EC8);
      } else if (i==(step+DX.length-1)%DX.length) {
        g.setColor(0x005A80);
      } else {
        g.setColor(0x808080);
      }
      g.fillArc(cx+DX[i]*r/100-d/2, cy+DY[i]*r/100-d/2, d, d, 0, 360);
    }
  }

  public Element findNextFocusElement(int direction, FocusInfo focusinfo) {
    return null;
  }
}

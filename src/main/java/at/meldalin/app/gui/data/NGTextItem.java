/*
 * Shows a list of styled text entries as lines. addString and changeString edit the entry list and
 * request a new size. updateLayout builds the drawn lines and measures contentSize, and paint
 * draws those lines from the top down with each line's own alignment. Under a horizontal parent,
 * each entry becomes one unwrapped line, kept only while the lines fit in ysize, and contentSize
 * is the widest text. Otherwise entries are wrapped to xsize and contentSize is their total
 * height. With size type 3, the measured size becomes the element's self-set size.
 */
package at.meldalin.app.gui.data;

import at.meldalin.app.gui.data.TextComponents.TextFormater;
import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.FocusInfo;
import at.meldalin.framework.gui.data.Element;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class NGTextItem extends Element{
  public static final int LEFT = 0;
  public static final int RIGHT = 1;
  public static final int CENTER = 2;

  private Vector items=new Vector(2);
  private Vector lines;
  private int contentSize;

  private TextEntry currentItem;

  private boolean hasBackground;
  private int backgroundColor;

  public NGTextItem(int sizetype, int size, int foreignsizetype, int foreignsize,
                   ActionListener al, boolean hasBackground, int backgroundColor) {
    super(sizetype, size, foreignsizetype, foreignsize, al);

    this.hasBackground=hasBackground;
    this.backgroundColor=backgroundColor;

  }

  protected void paint(Graphics g, int absx, int absy) {
    absx+=x;
    absy+=y;

    if(hasBackground){
      g.setColor(backgroundColor);
      g.fillRect(absx, absy, xsize, ysize);
    }

    // lines is filled only by updateLayout, so paint relies on a layout having run. With xsize 100
    // and a text 40 wide, RIGHT starts at absx+60 and CENTER at absx+30; any other alignment is
    // treated as CENTER.
    for (int i=0;i<lines.size();i++){
      TextEntry line=(TextEntry)lines.elementAt(i);
      g.setFont(line.font);
      g.setColor(line.color);
      int tempX;
      switch (line.alignment){
        case LEFT: tempX=absx; break;
        case RIGHT: tempX=absx+(xsize-line.font.stringWidth(line.text)); break;
        case CENTER:
        default: tempX=absx+(xsize-line.font.stringWidth(line.text))/2;
      }
      g.drawString(line.text,tempX,absy, Graphics.LEFT|Graphics.TOP);

      // Each line moves the next one down by its own font height.
      absy+=line.font.getHeight();
    }

  }

  public boolean keyRepeated(int keyCode) {
    return false;
  }

  public boolean keyReleased(int keyCode) {
    return false;
  }

  public boolean keyPressed(int keyCode) {
    return false;
  }

  public boolean doEvent(int eventID) {
	return false;
}

  public void addString(String text, Font font, int color,int alignment){
    items.addElement(new TextEntry(text,font,color,alignment));
    reInitSize();
  }

  public void changeString(int location,String text, Font font, int color,int alignment){
    // location must be an existing index, since Vector.setElementAt throws otherwise.
    items.setElementAt(new TextEntry(text,font,color,alignment),location);
    reInitSize();
  }

  protected final void updateLayout(){
    Vector v;
    lines=new Vector();
    contentSize=0;

    if(this.parentElement.getHorizontal()){
      if(items.size()>0){
        int lineHeight=((TextEntry)items.elementAt(0)).font.getHeight();
        // An entry is kept only while the total height through it stays below ysize. With ysize 30
        // and 12-pixel fonts, entries 0 and 1 fit at 12 and 24, and entry 2 at 36 is dropped.
        for (int i=0;(i<items.size() && lineHeight<ysize);i++){
          currentItem=(TextEntry)items.elementAt(i);
          if (contentSize<currentItem.font.stringWidth(currentItem.text)){
            contentSize=currentItem.font.stringWidth(currentItem.text);
          }
          lines.addElement(currentItem);
          if ((i+1)<items.size()){
            lineHeight+=((TextEntry)items.elementAt(i+1)).font.getHeight();
          }
        }
      }

    } else {
    for (int i=0;i<items.size();i++){
      currentItem=(TextEntry)items.elementAt(i);
      // Each entry is split into lines no wider than xsize, and every line adds its font height to
      // contentSize.
      v=TextFormater.getLines(currentItem.text,currentItem.font,xsize);
      for (int j=0;j<v.size();j++){
        lines.addElement(new TextEntry((String)v.elementAt(j),currentItem.font,currentItem.color,currentItem.alignment));
        contentSize+=currentItem.font.getHeight();
      }
    }
    }
    // The size is set and the layout requested again only when the measured size differs, so a
    // size that already matches triggers no further pass.
    if((sizetype==3) && selfsetsize!=contentSize){
      this.setSelfsetsize(contentSize);
      this.reInitSize();
    }

  }

public Element findNextFocusElement(int direction, FocusInfo focusinfo) {
	return null;
}
}

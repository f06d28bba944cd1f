/*
 * Draws a single selector bar: a dark fill, a back icon near the left edge, a next icon near the
 * right edge, and the text centred in blue. updateLayout works out the icon and text offsets from
 * the element size, and paint draws them relative to the absolute position. Released keys are
 * forwarded to the action listener, and hasToRegisterCommand registers number keys 1 and 3 with
 * the GUIManager for this item.
 */
package at.meldalin.app.gui.data;

import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.FocusInfo;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.Element;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NGSelectionItem extends Element {
  private Font font;
  private Image back;
  private Image next;

  private String text;

  private int backX;
  private int backY;
  private int nextX;
  private int nextY;
  private int textX;
  private int textY;


  public NGSelectionItem(int sizetype, int size, int foreignsizetype, int foreignsize,
                      ActionListener al, String text, Font fontn) {
    super(sizetype, size, foreignsizetype, foreignsize, al);
    font=fontn;
    this.text=text;

     // A failed load is only printed, which leaves the icons null.
     try{
      //Load the back and next icons.
      back = Image.createImage(getClass().getResourceAsStream("/back_14x8.png"));
      next = Image.createImage(getClass().getResourceAsStream("/next_14x8.png"));

    } catch(IOException iox){
    	iox.printStackTrace();
    }


  }

  public NGSelectionItem(String text,  Font font,
	  ActionListener al) {
	    // This shorter form passes fixed size arguments 3 and 15 and a foreign size of zero.
	    this(3,15,0,0,al,text,font);
  }


  protected void paint(Graphics g, int absx, int absy) {
    absx+=x;
    absy+=y;

   //draw selectedbg
   g.setColor(0x262626);
   g.fillRect(absx,absy,xsize, ysize);

   //draw back and next icon
   g.drawImage(back, absx+backX, absy+backY, Graphics.LEFT | Graphics.TOP);
   g.drawImage(next, absx+nextX, absy+nextY, Graphics.LEFT | Graphics.TOP);

   g.setColor(0x008EC8);
   g.setFont(font);
   g.drawString(text,absx+textX,absy+textY, Graphics.LEFT | Graphics. TOP);
  }

  protected final void updateLayout(){
    backX=5;
    // Each icon sits 5 pixels inside its edge and is centred vertically. With xsize 100, ysize 20
    // and an icon 14 wide and 8 high, backY is 6 and nextX is 100-5-14 = 81.
    backY=(ysize-back.getHeight())/2;

    nextX=xsize-5-next.getWidth();
    nextY=(ysize-next.getHeight())/2;

    textX=(xsize-font.stringWidth(text))/2;
    textY=(ysize-font.getHeight())/2;
  }

  public void setText(String text, Font font){
    this.text=text;
    this.font=font;
    // Running the layout again keeps the new text centred in its new font.
    updateLayout();
  }
  public boolean keyRepeated(int keyCode) {
    return false;
  }

  public boolean keyReleased(int keyCode) {
    // Every released key code is forwarded, yet the method still returns false.
    actionlistener.sendEvent(keyCode);
    return false;
  }

  public boolean keyPressed(int keyCode) {
    return false;
  }

  public Element findNextFocusElement(int direction,FocusInfo f) {
	  return null;
  }

public boolean doEvent(int eventID) {
	
	return false;
}

public void hasToRegisterCommand(){
	GUIManager.getInstance().registerCommand(new Integer(Canvas.KEY_NUM1), this);  
	GUIManager.getInstance().registerCommand(new Integer(Canvas.KEY_NUM3), this);  
}

}

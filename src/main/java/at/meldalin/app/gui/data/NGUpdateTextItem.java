package at.meldalin.app.gui.data;

import at.meldalin.framework.gui.core.ActionListener;

import javax.microedition.lcdui.Font;

/**
 * A text item whose first string is replaced on every animate tick by what its TextUpdateListener
 * gives for its type, whenever that changed.
 */
public class NGUpdateTextItem extends NGTextItem {
  private TextUpdateListener tul;
  private int type;

  private String text;
  private Font font;
  private int color;
  private int alignment;

  public NGUpdateTextItem(int sizetype, int size, int foreignsizetype, int foreignsize,
                   ActionListener al, TextUpdateListener tul, int type) {
    super(sizetype, size, foreignsizetype, foreignsize, al, false, 0);
    this.tul=tul;
    this.type=type;
  }

  public void addString(String text, Font font, int color, int alignment) {
    // The first string is the one replaced; its font, colour and alignment are kept.
    if (this.font==null) {
      this.text=text;
      this.font=font;
      this.color=color;
      this.alignment=alignment;
    }
    super.addString(text, font, color, alignment);
  }

  protected void animate() {
    String newText=tul.getNewText(type);
    if (!newText.equals(text)) {
      text=newText;
      changeString(0, newText, font, color, alignment);
    }
  }
}

package at.meldalin.app.gui.data;

import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.framework.gui.data.Layer;
import at.meldalin.framework.gui.data.ListElement;

import java.util.Vector;

/**
 * A titled section: its header first, then what it holds. Folded (as it starts) it lays out,
 * paints and focuses only the header; fire on the header opens it. An auto-close fold closes
 * again on up or down and leaves the key to the list around it.
 */
public class NGFoldList extends ListElement {
  // the header and everything added after it, shown or not
  private Vector all=new Vector(2);
  private NGFoldListHeader header;
  private boolean autoClose;
  boolean folded=true;

  public NGFoldList(int sizetype, int size, int foreignsizetype, int foreignsize, int alignment,
                   boolean horizontal, ActionListener al, NGFoldListHeader header) {
    super(sizetype, size, foreignsizetype, foreignsize, alignment, horizontal, false, 0, al);
    this.header=header;
    addElement(header);
  }

  public void addElement(Element e) {
    all.addElement(e);
    if (folded && all.size()>1) {
      // hidden until the fold opens, but already part of it
      e.parentElement=this;
    } else {
      super.addElement(e);
    }
  }

  public void setAutoClose(boolean autoClose) {
    this.autoClose=autoClose;
  }

  /**
   * Shows only the header, or everything. A focus inside the part folded away goes to the header.
   */
  public void setFolded(boolean folded) {
    this.folded=folded;
    elements.removeAllElements();
    for (int i=0;i<all.size();i++) {
      if (i==0 || !folded) {
        elements.addElement(all.elementAt(i));
      }
    }
    Layer layer=getLayer();
    Element f=layer==null ? null : layer.getFocusElement();
    if (folded && f!=null && f!=header && contains(f)) {
      header.setFocus();
    }
    reInitSize();
  }

  /**
   * The first element the fold holds after its header, for the header's value.
   */
  Element getContent() {
    return all.size()>1 ? (Element) all.elementAt(1) : null;
  }

  public boolean keyPressed(int keyCode) {
    if (autoClose && !folded && (keyCode==GUIManager.UP || keyCode==GUIManager.DOWN)) {
      setFolded(true);
      return false;
    }
    return super.keyPressed(keyCode);
  }
}

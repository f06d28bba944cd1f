package at.meldalin.framework.gui.data;

import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.FocusInfo;
import at.meldalin.framework.gui.core.GUIManager;

import javax.microedition.lcdui.Graphics;

/**
 * Base of everything on screen. The parent list sets the position (relative to the parent) and
 * the size: along its direction by sizetype (GUIManager.SIZE_*: fixed pixels, percent of the
 * parent, the element's own size, or a share of what is left), across it by the foreign size
 * type (1 fixed pixels, 2 percent, otherwise the parent's whole width or height).
 */
public abstract class Element
  {
    public int x;
    public int y;
    public int xsize;
    public int ysize;

    public int sizetype;
    public int size;
    public int foreignsizetype;
    public int foreignsize;
    /** the element's own size along the parent's direction, used with SIZE_NODECL */
    public int selfsetsize;
    /** the size across the parent's direction, as the parent set it */
    public int foreignsetsize;

    public boolean focus;
    public boolean active = true;
    public ListElement parentElement;
    public ActionListener actionlistener;

    public Element(int sizetype, int size, int foreignsizetype, int foreignsize, ActionListener actionlistener)
      {
        this.sizetype = sizetype;
        this.size = size;
        this.foreignsizetype = foreignsizetype;
        this.foreignsize = foreignsize;
        this.actionlistener = actionlistener;
      }

    protected abstract void paint(Graphics g, int absx, int absy);

    protected void animate()
      {
      }

    public boolean keyPressed(int keyCode)
      {
        return false;
      }

    public boolean keyReleased(int keyCode)
      {
        return false;
      }

    public boolean keyRepeated(int keyCode)
      {
        return false;
      }

    public boolean doEvent(int eventID)
      {
        return false;
      }

    /**
     * A leaf takes the focus once the search has passed the focused element; it returns null
     * while the search is still before it.
     */
    public Element findNextFocusElement(int direction, FocusInfo focusinfo)
      {
        if (focusinfo.passed)
          return this;
        if (focusinfo.current == this)
          focusinfo.passed = true;
        return null;
      }

    public void setFocus()
      {
        Layer layer = getLayer();
        if (layer != null)
          layer.setFocusElement(this);
      }

    public void setActive(boolean active)
      {
        this.active = active;
      }

    public ListElement getParent()
      {
        return parentElement;
      }

    /**
     * The layer this element stands in, or null while it is not attached to one.
     */
    public Layer getLayer()
      {
        Element e = this;
        while (e != null && !(e instanceof Layer))
          e = e.parentElement;
        return (Layer) e;
      }

    public int getAbsX()
      {
        return parentElement == null ? x : parentElement.getAbsX() + x;
      }

    public int getAbsY()
      {
        return parentElement == null ? y : parentElement.getAbsY() + y;
      }

    public void setXY(int x, int y)
      {
        this.x = x;
        this.y = y;
      }

    /**
     * Lays out again after the element's own size changed: a parent that takes its own size
     * from its children passes the change on upwards.
     */
    public void reInitSize()
      {
        ListElement p = parentElement;
        if (p == null)
          return;
        if (p.sizetype == GUIManager.SIZE_NODECL && p.parentElement != null)
          p.reInitSize();
        else
          p.relayout();
      }

    public int getSelfsetsize()
      {
        return selfsetsize;
      }

    public void setSelfsetsize(int selfsetsize)
      {
        this.selfsetsize = selfsetsize;
      }

    /**
     * Called after the parent set the position and size.
     */
    protected void updateLayout()
      {
      }

    /**
     * Registers the keys this element wants from its layer; most want none.
     */
    public void hasToRegisterCommand()
      {
      }
  }

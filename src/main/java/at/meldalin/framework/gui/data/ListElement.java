package at.meldalin.framework.gui.data;

import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.FocusInfo;
import at.meldalin.framework.gui.core.GUIManager;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Lays out its children one after the other, top to bottom or (horizontal) left to right, and
 * moves the focus among them with up/down (left/right when horizontal). alignment (GUIManager.ALL_*)
 * places the children when they fill less than the list.
 */
public class ListElement extends Element
  {
    protected Vector elements = new Vector(4, 2);
    protected int alignment;
    protected boolean horizontal;
    protected boolean hasBackground;
    protected int color;

    private boolean layouting;
    private boolean dirty;

    public ListElement(int sizetype, int size, int foreignsizetype, int foreignsize, int alignment,
        boolean horizontal, boolean hasBackground, int color, ActionListener actionlistener)
      {
        super(sizetype, size, foreignsizetype, foreignsize, actionlistener);
        this.alignment = alignment;
        this.horizontal = horizontal;
        this.hasBackground = hasBackground;
        this.color = color;
      }

    public void addElement(Element e)
      {
        e.parentElement = this;
        elements.addElement(e);
        changed();
      }

    public Element elementAt(int index)
      {
        return (Element) elements.elementAt(index);
      }

    public int size()
      {
        return elements.size();
      }

    public void removeAllElements()
      {
        for (int i = 0; i < elements.size(); i++)
          elementAt(i).parentElement = null;
        elements.removeAllElements();
        changed();
      }

    /**
     * A change of the children lays out again and, on a shown layer, registers the commands anew.
     */
    private void changed()
      {
        if (sizetype == GUIManager.SIZE_NODECL)
          reInitSize();
        else
          relayout();
        Layer layer = getLayer();
        if (layer != null)
          layer.hasToRegisterCommand();
      }

    public boolean getHorizontal()
      {
        return horizontal;
      }

    public void setBackground(boolean hasBackground)
      {
        this.hasBackground = hasBackground;
      }

    /**
     * The size the list needs along its parent's direction: the sum of its children's fixed and
     * own sizes when it runs the same way, else the largest of them.
     */
    public int getSelfsetsize()
      {
        selfsetsize = extent(parentElement == null || !parentElement.horizontal);
        return selfsetsize;
      }

    private int extent(boolean vertical)
      {
        boolean along = vertical != horizontal;
        int total = 0;
        for (int i = 0; i < elements.size(); i++)
          {
            Element e = elementAt(i);
            int s = 0;
            if (along && e.sizetype == GUIManager.SIZE_FIX)
              s = e.size;
            else if (along && e.sizetype == GUIManager.SIZE_NODECL)
              s = e.getSelfsetsize();
            else if (e instanceof ListElement)
              s = ((ListElement) e).extent(vertical);
            total = along ? total + s : Math.max(total, s);
          }
        return total;
      }

    /**
     * Lays out now, or once more after the layout running at the moment.
     */
    void relayout()
      {
        if (layouting)
          dirty = true;
        else
          updateLayout();
      }

    protected void updateLayout()
      {
        layouting = true;
        int rounds = 0;
        do
          {
            dirty = false;
            layoutChildren();
          }
        while (dirty && ++rounds < 4);
        layouting = false;
      }

    private void layoutChildren()
      {
        int count = elements.size();
        int main = horizontal ? xsize : ysize;
        int cross = horizontal ? ysize : xsize;
        int[] sizes = new int[count];
        int used = 0;
        int floating = 0;
        for (int i = 0; i < count; i++)
          {
            Element e = elementAt(i);
            switch (e.sizetype)
              {
                case GUIManager.SIZE_FIX:
                  sizes[i] = e.size;
                  break;
                case GUIManager.SIZE_PER:
                  sizes[i] = main * e.size / 100;
                  break;
                case GUIManager.SIZE_NODECL:
                  sizes[i] = e.getSelfsetsize();
                  break;
                default:
                  floating++;
                  break;
              }
            used += sizes[i];
          }
        int rest = Math.max(0, main - used);
        int total = floating > 0 ? Math.max(used, main) : used;
        int pos = 0;
        if (alignment == GUIManager.ALL_BOTTOM)
          pos = main - total;
        else if (alignment == GUIManager.ALL_CENTRAL)
          pos = (main - total) / 2;
        if (total > main)
          pos = scrollToFocus(sizes, main);
        for (int i = 0; i < count; i++)
          {
            Element e = elementAt(i);
            if (e.sizetype == GUIManager.SIZE_FLOATING)
              {
                sizes[i] = rest / floating;
                rest -= sizes[i];
                floating--;
              }
            int across = cross;
            if (e.foreignsizetype == GUIManager.SIZE_FIX)
              across = e.foreignsize;
            else if (e.foreignsizetype == GUIManager.SIZE_PER)
              across = cross * e.foreignsize / 100;
            e.foreignsetsize = across;
            if (horizontal)
              {
                e.xsize = sizes[i];
                e.ysize = across;
                e.setXY(pos, 0);
              }
            else
              {
                e.xsize = across;
                e.ysize = sizes[i];
                e.setXY(0, pos);
              }
            pos += sizes[i];
            e.updateLayout();
          }
      }

    /**
     * Where children that do not fit start: at the top, or moved up just so far that the child
     * holding the focus is seen (its top, when it is taller than the list).
     */
    private int scrollToFocus(int[] sizes, int main)
      {
        Layer layer = getLayer();
        Element f = layer == null ? null : layer.getFocusElement();
        int start = 0;
        for (int i = 0; i < sizes.length; i++)
          {
            Element e = elementAt(i);
            if (f == e || (e instanceof ListElement && ((ListElement) e).contains(f)))
              return Math.min(0, Math.max(main - start - sizes[i], -start));
            start += sizes[i];
          }
        return 0;
      }

    protected void paint(Graphics g, int absx, int absy)
      {
        absx += x;
        absy += y;
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(absx, absy, xsize, ysize);
        if (hasBackground)
          {
            g.setColor(color);
            g.fillRect(absx, absy, xsize, ysize);
          }
        for (int i = 0; i < elements.size(); i++)
          elementAt(i).paint(g, absx, absy);
        g.setClip(cx, cy, cw, ch);
      }

    protected void animate()
      {
        for (int i = 0; i < elements.size(); i++)
          elementAt(i).animate();
      }

    /**
     * Searches the children in the direction's order. A list running across the direction counts
     * as one step: from outside it gives its first focusable child, and when the focus was inside
     * only the child holding it is searched (a list along the direction may move within it)
     * before the search leaves.
     */
    public Element findNextFocusElement(int direction, FocusInfo focusinfo)
      {
        boolean along = horizontal == (direction == GUIManager.LEFT || direction == GUIManager.RIGHT);
        boolean backwards = direction == GUIManager.UP || direction == GUIManager.LEFT;
        if (!along && !focusinfo.passed)
          {
            Element child = focusinfo.current;
            while (child != null && child.parentElement != this)
              child = child.parentElement;
            if (child == null)
              return null;
            Element e = child.findNextFocusElement(direction, focusinfo);
            focusinfo.passed = true;
            return e;
          }
        int count = elements.size();
        for (int n = 0; n < count; n++)
          {
            int i = (backwards && along) ? count - 1 - n : n;
            Element e = elementAt(i).findNextFocusElement(direction, focusinfo);
            if (e != null)
              return e;
          }
        return null;
      }

    /**
     * True when e stands in this list or below it.
     */
    public boolean contains(Element e)
      {
        while (e != null && e != this)
          e = e.parentElement;
        return e == this;
      }

    /**
     * Focuses the first focusable child.
     */
    public void setFocus()
      {
        FocusInfo fi = new FocusInfo();
        fi.passed = true;
        Element e = findNextFocusElement(horizontal ? GUIManager.RIGHT : GUIManager.DOWN, fi);
        if (e != null)
          e.setFocus();
      }

    /**
     * Up/down (left/right when horizontal) move the focus on the layer; a key with nowhere to go
     * is left to the parent.
     */
    public boolean keyPressed(int keyCode)
      {
        if ((horizontal && (keyCode == GUIManager.LEFT || keyCode == GUIManager.RIGHT))
            || (!horizontal && (keyCode == GUIManager.UP || keyCode == GUIManager.DOWN)))
          {
            Layer layer = getLayer();
            if (layer != null)
              {
                Element e = layer.findNextFocusElement(keyCode, new FocusInfo(), false);
                if (e != null && contains(e))
                  {
                    e.setFocus();
                    return true;
                  }
              }
          }
        return false;
      }

    public void hasToRegisterCommand()
      {
        for (int i = 0; i < elements.size(); i++)
          elementAt(i).hasToRegisterCommand();
      }

    public void setActive(boolean active)
      {
        super.setActive(active);
        for (int i = 0; i < elements.size(); i++)
          elementAt(i).setActive(active);
      }
  }

package at.meldalin.framework.gui.data;

import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.FocusInfo;
import at.meldalin.framework.gui.core.GUIManager;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * One full-screen level on the GUIManager's stack. It holds the focus of its elements and the
 * keys its elements registered (key code to element); a focus change is sent to the layer as
 * GUIManager.EVENT_FOCUS, and a turn of the screen as EVENT_LANDSCAPECHANGE.
 */
public abstract class Layer extends ListElement implements ActionListener
  {
    protected GUIManager guiManager;
    private Element focusElement;
    private Hashtable commands = new Hashtable();

    public Layer(GUIManager guiManager, int color)
      {
        super(GUIManager.SIZE_FIX, guiManager.displayHeight, GUIManager.SIZE_FIX, guiManager.displayWidth,
            GUIManager.ALL_TOP, false, true, color, null);
        this.guiManager = guiManager;
        xsize = guiManager.displayWidth;
        ysize = guiManager.displayHeight;
      }

    public void sendEvent(int type)
      {
      }

    /**
     * The focused element, or null when it no longer stands in this layer.
     */
    public Element getFocusElement()
      {
        return contains(focusElement) ? focusElement : null;
      }

    void setFocusElement(Element e)
      {
        if (focusElement != null)
          focusElement.focus = false;
        focusElement = e;
        e.focus = true;
        // lists too small for their children move the focus into view
        relayout();
        sendEvent(GUIManager.EVENT_FOCUS);
      }

    /**
     * The next focusable element from the focus in the given direction, or the first one when
     * nothing has the focus; with wrap the search starts again at the other end.
     */
    public Element findNextFocusElement(int direction, FocusInfo focusinfo, boolean wrap)
      {
        focusinfo.current = getFocusElement();
        focusinfo.direction = direction;
        focusinfo.passed = focusinfo.current == null;
        Element e = findNextFocusElement(direction, focusinfo);
        if (e == null && wrap && focusinfo.current != null)
          {
            focusinfo.passed = true;
            e = findNextFocusElement(direction, focusinfo);
          }
        return e;
      }

    public void paint(Graphics g, int absx, int absy)
      {
        super.paint(g, absx, absy);
      }

    public void animate()
      {
        super.animate();
      }

    public void registerCommand(Integer command, Element origin)
      {
        commands.put(command, origin);
      }

    public Element getRegisterElement(Integer command)
      {
        return (Element) commands.get(command);
      }

    /**
     * Drops what was registered and lets every element of the layer register again.
     */
    public void hasToRegisterCommand()
      {
        commands.clear();
        super.hasToRegisterCommand();
      }

    public void landscapeChanged()
      {
        sendEvent(GUIManager.EVENT_LANDSCAPECHANGE);
      }

    public void sizeChanged(int width, int height)
      {
        xsize = width;
        ysize = height;
        updateLayout();
      }

    public void reInitSize()
      {
        updateLayout();
      }

    public int getAbsX()
      {
        return 0;
      }

    public int getAbsY()
      {
        return 0;
      }
  }

/*
 * Keeps the newest 40 log lines, tagged E:, D: or S: by the three append methods, in one shared
 * vector. drawDebug replaces the current screen with a canvas that shows as many of the newest
 * lines as fit, and any key release brings back the main canvas. The append method and the paint
 * both lock Debug.class, so a line logged from another thread cannot change the vector during a
 * paint.
 */
package at.meldalin.framework.debug;

import at.meldalin.framework.gui.core.GUIManager;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The program's log. drawDebug shows its newest lines on the screen until a key returns to the
 * program.
 */
public class Debug
  {
    private static final int MAX_LINES = 40;
    private static Vector log = new Vector(MAX_LINES);

    public static void appenderror(String text)
      {
        append("E:" + text);
      }

    public static void appenddebug(String text)
      {
        append("D:" + text);
      }

    public static void appendstate(String text)
      {
        append("S:" + text);
      }

    private static synchronized void append(String text)
      {
        // Dropping the oldest line first keeps the log at MAX_LINES at most; the 41st append
        // removes the first line.
        if (log.size() == MAX_LINES)
          log.removeElementAt(0);
        log.addElement(text);
      }

    public static void drawDebug()
      {
        final GUIManager guiManager = GUIManager.getInstance();
        guiManager.display.setCurrent(new Canvas()
          {
            protected void paint(Graphics g)
              {
                g.setColor(0xffffff);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.setColor(0);
                g.setFont(GUIManager.plainsmall);
                int h = GUIManager.plainsmall.getHeight();
                synchronized (Debug.class)
                  {
                    // Newest lines at the bottom; older ones scroll off the top.
                    int first = Math.max(0, log.size() - getHeight() / h);
                    for (int i = first; i < log.size(); i++)
                      g.drawString((String) log.elementAt(i), 0, (i - first) * h, Graphics.LEFT | Graphics.TOP);
                  }
              }

            protected void keyReleased(int keyCode)
              {
                guiManager.showMainCanvas();
              }
          });
      }
  }

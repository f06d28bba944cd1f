package at.meldalin.framework.gui.core;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen canvas shown while the camera is on. It paints the GUIManager's layers and hands
 * the keys on to it, so the views work the same on both canvases.
 */
public class CameraCanvas extends Canvas
  {
    private GUIManager guiManager;

    public CameraCanvas(GUIManager guiManager)
      {
        this.guiManager = guiManager;
        this.setFullScreenMode(true);
      }

    protected void paint(Graphics g)
      {
        guiManager.paint(g);
      }

    protected void keyPressed(int keyCode)
      {
        guiManager.keyPressed(keyCode);
      }

    protected void keyReleased(int keyCode)
      {
        guiManager.keyReleased(keyCode);
      }

    protected void keyRepeated(int keyCode)
      {
        guiManager.keyRepeated(keyCode);
      }
  }

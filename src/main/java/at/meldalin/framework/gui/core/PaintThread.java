/*
 * Background loop that drives the GUI. While running, each cycle keeps the backlight on if the
 * manager's flag asks for it, advances animations, requests a repaint of the main canvas and of
 * the camera canvas when shown, then sleeps 100 ms. Exceptions are logged and the loop continues,
 * and stopThread ends it after the current cycle.
 */
package at.meldalin.framework.gui.core;

import at.meldalin.framework.debug.Debug;

public class PaintThread extends Thread
  {
    private GUIManager guiManager;
    /**
     * volatile, so a stopThread call from another thread is seen by the loop.
     */
    private volatile boolean running;
    private BacklightControl backlightControl;

    public PaintThread(GUIManager guiManager)
      {
        this.guiManager = guiManager;
        backlightControl = new BacklightControl(guiManager);
        running = true;
      }
    
    public void run()
      {
        while(running)
          {
            try
              {
            if (guiManager.backlight)
                backlightControl.switchOn();
            
              guiManager.animate();
              guiManager.repaint();
              if (guiManager.showcameracanvas)
                guiManager.getCameraCanvas().repaint();
            try
            {
              Thread.sleep(100);
            } catch (InterruptedException e)
            {
              e.printStackTrace();
            }
          }
        catch (Exception e)
          {
            Debug.appenderror(" pTh " + e.toString());
          }
      }
      }
    
    public void stopThread()
      {
        running = false;
      }

  }

/*
 * Keeps the screen lit. The constructor tests once whether DeviceControl can be loaded. If it can,
 * switchOn sets the lights to 100, and first switches them to 0 when more than 55 seconds have
 * passed since the last such reset. If it cannot, switchOn has the Display flash the backlight for
 * 500 ms.
 */
package at.meldalin.framework.gui.core;

import com.nokia.mid.ui.DeviceControl;

public class BacklightControl
  {
    private GUIManager guiManager;
    private int deviceControlAvailable;
    private long lastFullOnTime;
    
    public BacklightControl(GUIManager guiManager)
      {
        this.guiManager = guiManager;

        try
          {
            Class.forName("com.nokia.mid.ui.DeviceControl");
            deviceControlAvailable = 1;
          }
        catch (Exception e)
          {
            deviceControlAvailable = 0;
          }
      }

    public void switchOn()
      {
        if ( deviceControlAvailable == 1 )
          {
            long time;
            if(((time = System.currentTimeMillis()) - lastFullOnTime) > 55000)
              {
                lastFullOnTime = time;
                DeviceControl.setLights(0, 0);
              }
            DeviceControl.setLights(0, 100);
          }
        else
          {
            guiManager.display.flashBacklight(500);
          }
      }

  }

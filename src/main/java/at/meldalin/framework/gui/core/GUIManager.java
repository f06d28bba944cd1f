/*
 * Full-screen Canvas that owns a stack of Layers and routes painting and keys through them. The
 * last layer in the stack is the top: only it supplies focus and key handling, and it is painted
 * last, above a translucent grey fog that covers the layers beneath. Key presses, repeats and
 * releases go to the focused element and bubble up through its parents until one reports them
 * handled; otherwise they go to the element the top layer registered for that key code. The
 * constructor publishes the instance for getInstance and starts a PaintThread that animates and
 * repaints about every 100 ms.
 */
package at.meldalin.framework.gui.core;

import at.meldalin.framework.debug.Debug;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.framework.gui.data.Layer;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GUIManager extends Canvas
  {
    /**
     * The shown canvas is switched through this, and BacklightControl flashes the backlight
     * through it.
     */
    public Display display;
    private PaintThread paintThread;

    /**
     * Layer stack: index 0 is painted first, and the last element is the active top layer.
     */
    private Vector layers;

    /**
     * Current canvas size, updated by sizeChanged and used for orientation and for the size of the
     * fog image.
     */
    public int displayWidth;
    public int displayHeight;
    
    public static final int LEFT = -3;
    public static final int RIGHT = -4;
    public static final int UP = -1;
    public static final int DOWN = -2;
    public static final int FIRE = -5;
    public static final int LSK = -6;
    public static final int RSK = -7;
    
    public static final int ALL_FLOATING = 1;
    public static final int ALL_TOP = 2;
    public static final int ALL_BOTTOM = 3;
    public static final int ALL_CENTRAL = 4;

    public static final int SIZE_FIX = 1;
    public static final int SIZE_PER = 2;
    public static final int SIZE_NODECL = 3;
    public static final int SIZE_FLOATING = 4;
    
    public static final int EVENT_NOEVENT = 9999;
	  public static final int EVENT_FOCUS = 1000;
	  public static final int EVENT_STATUSCHG = 1001;
	  public static final int EVENT_SCROLLFINISH = 1002;
	  public static final int EVENT_REMOVEFOCUS = 1003;
	  public static final int EVENT_LANDSCAPECHANGE  = 1004;
    
    public final static Font boldsmall = Font.getFont(
        Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
        Font.SIZE_SMALL);

    public final static Font plainsmall = Font.getFont(
				Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
		    Font.SIZE_SMALL);
    
    public final static Font italicsmall = Font.getFont(
				Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC,
		    Font.SIZE_SMALL);
    
    public final static Font plainmedium = Font.getFont(
			Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
	    Font.SIZE_MEDIUM);
    
    public final static Font italicmedium = Font.getFont(
		Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC,
    Font.SIZE_MEDIUM);
    
    public final static Font boldmedium = Font.getFont(
        Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
        Font.SIZE_MEDIUM);
    
    public final static Font boldlarge = Font.getFont(
        Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
        Font.SIZE_LARGE);
    
    public final static Font plainlarge = Font.getFont(
			Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
	    Font.SIZE_LARGE);
    
    public final static Font italiclarge = Font.getFont(
			Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC,
	    Font.SIZE_LARGE);
    
    /**
     * Set by each constructor call, so getInstance returns the most recently built manager.
     */
    private static GUIManager instance;
        
    /**
     * True only while the last released key was '*'.
     */
    private boolean shiftDown;
    
    // true means the fog is on !
    private boolean fogActive = true;
    // true means backlight is on
    public boolean backlight = false;
    /**
     * Display-sized grey overlay with partial alpha, rebuilt whenever the width changes.
     */
    private Image fogImage;
    
    private boolean landscape = false; 

    /**
     * Read by PaintThread on every cycle to decide whether the camera canvas also needs a repaint.
     */
    public boolean showcameracanvas = false;
    
    private CameraCanvas cameraCanvas;
    

    /**
     * Full-screen mode is set before the size is read, so displayWidth and displayHeight cover the
     * whole screen. layers must exist before updateOrientation, which walks it when orientation
     * flips from the initial portrait value. display is assigned before PaintThread starts because
     * its BacklightControl may flash through it.
     */
    public GUIManager(Display display)
      {
    	  instance = this;
        this.setFullScreenMode(true);
        this.cameraCanvas = new CameraCanvas(this);

        this.displayWidth = this.getWidth();
        this.displayHeight = this.getHeight();
        
        Debug.appenddebug(displayHeight+" "+displayWidth);
        
        createFogImage();
            
        layers = new Vector(3, 2);
        
        updateOrientation();
        
        this.display = display;
        this.display.setCurrent(this);

        paintThread = new PaintThread(this);
        paintThread.start();
      }
    
    public static GUIManager getInstance()
    {
      return instance;
    }
    
    /**
     * Landscape means width strictly greater than height, so a square screen counts as portrait;
     * layers are notified only when the value actually changes.
     */
    private void updateOrientation()
    {
		boolean wasLandscape = landscape;
		if( displayWidth > displayHeight)
		{
			landscape = true;
		}
		else
		{
			landscape = false;
		}
		
		if( landscape != wasLandscape)
		{   
		  int layersSize = layers.size();
  		for(int i =0;i<layersSize;i++)
  		{
  			((Layer) layers.elementAt(i)).landscapeChanged();
  		}
		}        
    }
    
    public boolean isLandscape()
    {
    	return landscape;
    }
    
    /**
     * An image from createImage cannot carry transparency, so the grey is painted, read back as
     * ARGB, and each pixel's alpha byte is replaced with 0xC8 (200 of 255). The pixels are then
     * rebuilt as an RGB image with alpha processing on.
     */
    private void createFogImage()
      {
        fogImage = Image.createImage(this.displayWidth, this.displayHeight);
        Graphics graphics = fogImage.getGraphics(); // GRAY
        graphics.setColor(0x808080);
        graphics.fillRect(0, 0, this.displayWidth, this.displayHeight);
        int []r = new int[this.displayWidth*this.displayHeight];
        fogImage.getRGB( r, 0, this.displayWidth, 0, 0, this.displayWidth, this.displayHeight);
        for(int i = r.length-1;i>=0;i--)
        {
          r[i] = (r[i] &0x00ffffff);
          r[i] = (r[i] |0xc8000000);
        }
        fogImage = Image.createRGBImage(r,this.displayWidth, this.displayHeight,true);
      }

    /**
     * The new layer becomes the top. The previous top is deactivated, focus moves to the first
     * element the new top finds searching DOWN, and the new top then registers its key commands. A
     * null layer is ignored.
     */
    public void addNewLayer(Layer layer)
      {
        if (layer == null)
          return;
        layers.addElement(layer);
        if (layers.size()>1)
          ((Element) layers.elementAt(layers.size() - 2)).setActive(false);
        Element e;
        if ((e=findNextFocusElement(DOWN))!=null)
        	e.setFocus();
        ((Layer)layers.lastElement()).hasToRegisterCommand();
      }
    
    /**
     * Pops the top layer and reactivates the one below; focus is not reassigned here, and an empty
     * stack is left unchanged.
     */
    public void removeTopLayer()
      {
        if (layers.size()>0)
          layers.removeElementAt(layers.size()-1);
        if (layers.size()>0)
          ((Element) layers.elementAt(layers.size() - 1)).setActive(true);
      }
    
    /**
     * Asks the top layer; Vector.lastElement throws NoSuchElementException when no layer exists.
     */
    public Element getFocusElement()
      {
        return ((Layer) layers.lastElement()).getFocusElement();
      }
    
    public Element findNextFocusElement(int direction)
      {
        return ((Layer) layers.lastElement()).findNextFocusElement(direction, new FocusInfo(), true);
      }

    /**
     * Animates every layer from bottom to top; an exception in one layer is logged and skips the
     * remaining layers for this tick.
     */
    public final void animate()
      {
        try
          {
            
            int layersSize = layers.size(); 
            for(int i =0; i<layersSize; i++)
              {
                ((Layer) layers.elementAt(i)).animate();
              }
          }
          catch(Exception e)
            {
              Debug.appenderror(" ani "+e.toString());
            }
      }

    /**
     * Paints the lower layers first, then the fog, then the top layer, so with three layers the
     * order is layer 0, layer 1, fog, layer 2. The fog is drawn only when a layer lies under the
     * top one and fogActive is set. It is centred and display-sized, so it covers the whole
     * screen.
     */
    public void paint(Graphics g)
      {
        try
          {
            int layersSize = layers.size();
            for (int i = 0; i < layersSize-1; i++)
              {
                ((Layer) layers.elementAt(i)).paint(g,0,0);
              }
            
            if ((layersSize>1)&&(isFogActive()))
              {
                g.drawImage(fogImage,this.displayWidth/2, this.displayHeight/2
                    ,Graphics.HCENTER | Graphics.VCENTER);
              }
            
            if (layersSize>0)
              ((Layer) layers.elementAt(layersSize - 1)).paint(g,0,0);
          }
        catch (Exception e)
          {
            Debug.appenderror(" paint " + e.toString());
          }
      }
	
	/**
	 * Reacts only when the width changes and ignores a height-only change. The new size is stored
	 * before updateOrientation so orientation uses it. Every layer is then resized, and the fog is
	 * rebuilt at the new size.
	 */
	public void sizeChanged(int width, int height)
		{
			if (width != this.displayWidth)	// landscape
			{
	        		 this.displayWidth = width;
	        		 this.displayHeight = height;
	        		updateOrientation();
        			int layersSize = layers.size();
        			for(int i =0; i<layersSize; i++)
        			{
        				((Layer) layers.elementAt(i)).sizeChanged(width,height);
        			}
		
				createFogImage();
			}
		}
	
	protected void keyRepeated(int keyCode)
      {
        dispatchKey(keyCode,1);
      }

    /**
     * Releasing '*' and then '8' shows the debug output,
     * and any other release clears the flag.
     */
    public void keyReleased(int keyCode)
      {
        // The debug output is shown in addition to normal handling, so the '8' release is still
        // dispatched below.
        if ((keyCode == KEY_NUM8) && shiftDown)
          {
            Debug.appenderror(displayHeight+" "+displayWidth);
            Debug.drawDebug();
          }
        if (keyCode == KEY_STAR)
          {
            shiftDown = true;
          }
        else
          {
            shiftDown = false;
          }
        dispatchKey(keyCode, 0);
      }

    protected void keyPressed(int keyCode)
      {
        dispatchKey(keyCode,2);
      }
    
    /**
     * type selects the handler: 0 release, 1 repeat, 2 press. A handler returns true to consume
     * the key; otherwise the key bubbles through getParent until one consumes it or the root is
     * passed. Keys still unconsumed fall back to the element the top layer registered under that
     * key code, and its result is ignored. Any exception, including an empty layer stack, is
     * logged and the key is dropped.
     */
    private void dispatchKey(int keyCode,int type)
      {
        try
          {
            boolean done = false;
            Element nextElement = null;
            
            Element fE=getFocusElement();
            
            if (getFocusElement()!=null)
              {
                switch(type)
                  {
                    case 0: done = fE.keyReleased(keyCode);
                    break;
                    case 1: done = fE.keyRepeated(keyCode);
                    break;
                    case 2: done = fE.keyPressed(keyCode);
                    break;
                  }
                
                if (!done)
                  {
                    Element parent = fE.getParent();
                    while((parent != null)&&(!done))
                      {
                        switch(type)
                          {
                            case 0: done = parent.keyReleased(keyCode);
                            break;
                            case 1: done = parent.keyRepeated(keyCode);
                            break;
                            case 2: done = parent.keyPressed(keyCode);
                            break;
                          }
                        parent = parent.getParent();
                      }
                  }
              }
            if (!done)
              {
                if ((nextElement = ((Layer)layers.lastElement()).getRegisterElement(new Integer(keyCode)))!=null)
                  {
                    switch(type)
                      {
                      case 0:
                          nextElement.keyReleased(keyCode);
                          break;
                      case 1: 
                          nextElement.keyRepeated(keyCode);
                          break;
                      case 2:
                          nextElement.keyPressed(keyCode);
                          break;
                      default:
                            break;
                      }
                  }
              }
          }
        catch (Exception e)
          {
            Debug.appenderror(" hK " + e.toString());
          }
      }

    /**
     * Walks up from origin's parent to the nearest enclosing Layer and registers origin there
     * under command; if no Layer is found, the walk reaches null and the resulting exception is
     * logged.
     */
    public void registerCommand(Integer command, Element origin)
      {
        try
          {
            Element ori = origin.getParent();
            while(!(ori instanceof Layer))
              {
                ori = ori.getParent();
              }
            ((Layer) ori).registerCommand(command, origin);
          }
        catch (Exception e)
          {
            Debug.appenderror(" rC " + e.toString());
          }
      }

    /**
     * Only clears the thread's running flag; the loop finishes its current cycle before ending.
     */
    public void stop()
      {
        paintThread.stopThread();
      }
    
    public boolean isFogActive()
      {
        return fogActive;
      }
    
    /**
     * Takes effect on the next paint, which PaintThread requests about every 100 ms.
     */
    public void setFogActive(boolean fogactive)
      {
        this.fogActive = fogactive;
      }
    
    /**
     * Only sets the flag; PaintThread calls BacklightControl.switchOn on each cycle while it stays
     * true.
     */
    public void switchBacklightOn()
      {
        this.backlight = true;
      }
    
    public void switchBacklightOff()
      {
        this.backlight = false;
      }
    
    /**
     * The flag makes PaintThread repaint the camera canvas as well; showMainCanvas clears it
     * before switching back.
     */
    public final void showCameraCanvas()
      {
        display.setCurrent(cameraCanvas);
        showcameracanvas = true;
      }
    
    public final void showMainCanvas()
      {
        showcameracanvas = false;
        display.setCurrent(GUIManager.this);
      }
    
    public final Canvas getCameraCanvas()
      {
        return cameraCanvas;
      }

  }

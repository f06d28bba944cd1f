/*
 * Shows a camera viewfinder built on NGPlayerManger. If the platform reports no video capture, the
 * constructor loads a placeholder image and never initializes the player; otherwise it initializes
 * the player at once. updateLayout copies the element size into the video area and refits the
 * video. doEvent either refits the video or starts a SnapshotThread for this element, whose bytes
 * are read back through snapshotData. The pound key toggles the flash. getContentType and
 * readContent are helpers for a snapshot's MIME type and for reading a whole file.
 */
package at.meldalin.app.gui.data;

import at.meldalin.framework.debug.Debug;
import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.Calculation;
import at.meldalin.framework.gui.core.GUIManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.amms.control.camera.FlashControl;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class NGTakeSnapshot extends NGPlayerManger {
  public static final  int COMMAND_TAKESNAPSHOT=10021;
  public static final  int COMMAND_INITCAMERA=10022;
  public static final  int EVENT_GETIMAGE=10023;
  public static final  int EVENT_CAMERAINITIALIZED=10024;
  public byte[] snapshotData;
  private boolean noCamera=false;
  private Image noCameraImage;

  public NGTakeSnapshot(int sizetype, int size, int foreignsizetype, int foreignsize,
                        ActionListener al, Player player) {
    super(sizetype, size, foreignsizetype, foreignsize, al, player);
    font=GUIManager.plainsmall;
    // Only an explicit "false" disables the camera; a missing property still tries to initialize
    // the player.
    if ("false".equals(System.getProperty("supports.video.capture"))){
          noCamera=true;
          try {
              noCameraImage=Image.createImage(this.getClass().getResourceAsStream("/nocamera.png"));
          } catch (IOException ex) {
              ex.printStackTrace();
          }

    }
    else {
        this.initializePlayer(GUIManager.getInstance().getCameraCanvas(), true);
    }

  }
  public NGTakeSnapshot(int size, ActionListener al, Player player) {
	    // This short form fixes the size type to GUIManager.SIZE_FIX and uses no foreign size.
	    this(GUIManager.SIZE_FIX,size,0,0,al,player);
  }
  public NGTakeSnapshot(int sizetype, int size, ActionListener al, Player player) {
	    this(sizetype,size,0,0,al,player);
}

  protected final void updateLayout(){
    displayWidth=xsize;
    displayHeight=ysize;
    this.initializeScreen();
  }

  protected void paint(Graphics g, int absx, int absy) {
    absx+=x;
    absy+=y;
    g.setColor(0x000000);
    // The black fill covers the area while the video is not running; once the player is started,
    // its video is shown instead.
    if((player!=null) && (player.getState()!=Player.STARTED)){
      g.fillRect(absx,absy,displayWidth, displayHeight);
    }
    if(noCamera){
        g.drawImage(noCameraImage,absx,absy,Graphics.TOP|Graphics.LEFT);
    }

  }

  public String getContentType() {
    //derive the content type from the first entry of video.snapshot.encodings
      String param=System.getProperty("video.snapshot.encodings");
      // without the property a snapshot takes the default encoding, PNG
      if (param==null) param="encoding=png";
      // The value is taken from after the first '=' up to the first space, which comma indexes, or
      // the string end. "encoding=jpeg&quality=80 encoding=png" gives "jpeg&quality=80", which
      // becomes "image/jpeg&quality=80" and is cut at '&' to "image/jpeg". The default gives
      // "image/png".
      int colon=1+param.indexOf("=");
      int comma=0;

      while (comma<param.length() && param.charAt(comma)!=' ') comma++;

      String ret= param.substring(colon,comma);
      if(! ret.startsWith("image"))          ret="image/"+ret;
      int firstamp = ret.indexOf("&");
      if (firstamp!=-1)                       ret = ret.substring(0,firstamp);

      ret=ret.trim();
      return ret;
  }

  /**
   * Returns the whole file, or null if it is missing or any error occurs. The stream and the
   * connection are closed in every case.
   */
  public static byte[] readContent(String name) {
    FileConnection connection=null;
    InputStream inputStream=null;
    byte[] data=null;

    try {
      connection=(FileConnection)Connector.open(name,Connector.READ);
      if (connection.exists()){
        inputStream=connection.openInputStream();
        // The whole file is read into one array sized from fileSize; a missing file leaves data
        // null.
        data=new byte[(int)connection.fileSize()];
        new DataInputStream(inputStream).readFully(data);
      }
    } catch (Exception ex) {
		Debug.appenderror(" rC "+ex.toString());
    	data=null;
    }
    finally{
        if(inputStream!=null) {
        	try { inputStream.close(); } catch (IOException ex1) { ex1.printStackTrace(); }
        }
        if(connection!=null) {
        	try { connection.close(); } catch (IOException ex1) { ex1.printStackTrace(); }
        }
    }
    return data;
  }

  public boolean keyRepeated(int keyCode) {
    return false;
  }

  public boolean keyReleased(int keyCode) {
    boolean retval=true;
    switch(keyCode){
      case Canvas.KEY_POUND:
        // toggle the flash between auto and off
        if(Calculation.hasAMMS() && player!=null){
          FlashControl flashControl = (FlashControl)player.getControl("FlashControl");
          if(flashControl!=null){
              if (flashControl.getMode() != FlashControl.AUTO) flashControl.setMode(FlashControl.AUTO);
               else flashControl.setMode(FlashControl.OFF);
          } else {
        	  Debug.appendstate("no flashcontrol");
          }
        }
      break;
      default:
      retval=false;
    }
    return retval;
  }

  public boolean keyPressed(int keyCode) {
    return false;
  }
  public byte[] getSnapShotData(){
	  return snapshotData;
  }

  public boolean doEvent(int evn) {
    // The parent always returns false, so its result is ignored.
    super.doEvent(evn);

    boolean retval=true;

    switch (evn) {
      case COMMAND_INITCAMERA: this.initializeScreen(); break;

      case COMMAND_TAKESNAPSHOT:
        // Each snapshot command starts a new thread that receives this element.
        new SnapshotThread(this).start();
      break;
      default:	retval=false;
    }
    return retval;
  }

  public void playerUpdate(Player player, String event, Object eventData) {
    //log player errors
    if (event.equals(PlayerListener.ERROR)) {
      Debug.appenderror(" player "+(eventData.toString()));
    }
  }

}

/*
 * Wraps an MMAPI Player in an abstract GUI element and shows its video through a VideoControl in
 * direct-video mode on the GUIManager. A caller passes in a player, often one from createPlayer.
 * initializePlayer then brings the player to PREFETCHED and binds videoControl. initializeScreen
 * sizes and centres the video in the area given by displayWidth and displayHeight, and
 * startPlayer, stopPlayer and closePlayer move the player through its states. videoControl is
 * shared by all of these and stays null until initializePlayer binds it. The element registers
 * itself as listener of its own player.
 */
package at.meldalin.app.gui.data;

import at.meldalin.framework.debug.Debug;
import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.Element;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;

public abstract class NGPlayerManger extends Element
    implements PlayerListener {

  /// ====Constants===== ///
  public static final int PLAYBACK = 1001;
  /**
   * VIDEO and PICTURE choose which capture locators createPlayer tries; no other constant is
   * handled there.
   */
  public static final int VIDEO = 1002;
  public static final int PICTURE = 1003;
  public static final int N78 = 9988;

  /// ====Player Objects===== ///
  Player player=null;
  /**
   * startPlayer and setVisible use this without a null check, so initializePlayer must have bound
   * it first.
   */
  public VideoControl videoControl;

  /// ====Player States===== ///
  private int state;
  /// === helper vars ===
  int displayWidth;
  /**
   * NGTakeSnapshot.updateLayout copies the element size into this and displayWidth before
   * initializeScreen fits the video into them.
   */
  int displayHeight;
  Font font = GUIManager.plainsmall;

  private int vendor;

  public NGPlayerManger(int sizetype, int size, int foreignsizetype, int foreignsize, ActionListener al,
		  Player player) {
    super(sizetype, size, foreignsizetype, foreignsize, al);
    this.player=player;
  }

  /// ============================================= ///
  /// ==== player methods ==================== ///

  public boolean initializePlayer(Canvas c,boolean useGUIcanvas) {

	GUIManager guim=GUIManager.getInstance();
	Debug.appenddebug("GUI:"+GUIManager.getInstance()+"instance:"+guim);

    // The current state decides how much work the switch must do to reach PREFETCHED before the
    // control can be bound.
    if (player != null) {
      player.addPlayerListener(this);
      state = player.getState();
      try {
        // Every path but CLOSED binds videoControl to the GUIManager display; REALIZED
        // prefetches first.
        switch (state) {
          // An unrealized player needs realize and prefetch before a VideoControl can be fetched.
          // This branch breaks out of the switch and reaches the final return true.
          case Player.UNREALIZED:
            player.realize();
            player.prefetch();

            // Get the video control component
            videoControl = (VideoControl)
                              player.getControl("VideoControl");

            videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO,
                                         GUIManager.getInstance());
          break;
          case Player.REALIZED:
            // There is no break here, so execution falls into the PREFETCHED case to bind the
            // control.
            player.prefetch();
          case Player.PREFETCHED:
          // Get the video control component
          videoControl = (VideoControl)
                            player.getControl("VideoControl");

          videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO,
                                       GUIManager.getInstance());
          return true;

          case Player.STARTED:
            // stop returns a started player to PREFETCHED before the control is bound to the
            // display again.
            player.stop();
          videoControl = (VideoControl)
                            player.getControl("VideoControl");

            videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO,
                                         GUIManager.getInstance());
            return true;
          case Player.CLOSED:return false;
          default:return false;
        }
      }
      catch (MediaException me) {
		    // A MediaException from any state change or binding is logged and reported as false.
		    Debug.appenddebug("initPlayer: " + me.getMessage());
        return false;
      }
    } else {
      return false;
    }
    return true;
  }

  /**
   * Fits the video into the display area, keeping its aspect ratio
   * and centering it
   */
  public boolean initializeScreen() {
    int rw=0;
    int rh=0;
    // without video capture no player was initialized and there is no videoControl
    if (videoControl == null) return false;

    try {

      // For a landscape source the width fills the display, the height shrinks by the same factor,
      // and the video is centred vertically. A 320x240 source in a 160x200 area gives a factor of
      // 2.0, rh 120 and a y offset of (200-120)/2 = 40.
      if(videoControl.getSourceWidth()>videoControl.getSourceHeight()){
        float factor=(((float)videoControl.getSourceWidth())/displayWidth);
        rh=(int)(videoControl.getSourceHeight()/factor);
        rw=displayWidth;

        videoControl.setDisplaySize(rw, rh);
        videoControl.setDisplayLocation(this.getAbsX(), this.getAbsY() + ((displayHeight - rh) / 2));
        Debug.appenderror("x:"+this.x+"y:"+this.y+"vh"+displayHeight +"vw"+displayWidth+"rh"+rh);

      } else {
        // For a portrait or square source the height fills the display and the width is scaled and
        // centred. A 240x320 source in 160x200 gives a factor of 1.6, rw 150 and an x offset of
        // (160-150)/2 = 5.
        float factor=(((float)videoControl.getSourceHeight())/displayHeight);
        rw=(int)(videoControl.getSourceWidth()/factor);
        rh=displayHeight;

        videoControl.setDisplaySize(rw, rh);
        videoControl.setDisplayLocation(this.getAbsX() + ((displayWidth - rw) / 2), this.getAbsY());
        Debug.appenderror("x:"+this.x+"y:"+this.y+"vh"+displayHeight +"vw"+displayWidth+"rw"+rw);
      }

    }
    catch (MediaException me) {
		Debug.appenddebug("initScreen: " + me.getMessage());
    }
    catch (IllegalArgumentException me) {
		Debug.appenddebug("initScreen: " + me.getMessage());

    }
    // Errors above are only logged. The video always ends up hidden here and the method reports
    // true, so startPlayer is what shows it.
    videoControl.setVisible(false);
    return true;
  }

  public boolean startPlayer() {
    if (player != null) {
      // Only a PREFETCHED player is started; any other state returns false without touching the
      // player.
      if ((player.getState() == Player.PREFETCHED) && (player.getState() != Player.STARTED)) {
        try {
          videoControl.setVisible(true);
          player.start();
          videoControl.setVisible(true);
        }
        catch (MediaException me) {
			Debug.appenddebug("startPlayer: " + me.getMessage());
        }
        // This returns true even when start failed, because the MediaException is only logged.
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  public boolean stopPlayer() {
    if (player != null) {
      // CLOSED and PREFETCHED players are left alone and give false; a stopped player already
      // rests in PREFETCHED.
      if ( (player.getState() != Player.CLOSED) && (player.getState() != Player.PREFETCHED)) {
        try {
          if (videoControl != null) videoControl.setVisible(false);
          player.stop();
        }
        catch (MediaException me) {
			Debug.appenddebug("stopPlayer: " + me.getMessage());
        }
        // As in startPlayer, a logged failure still counts as true.
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  public void setVisible(boolean value){
    videoControl.setVisible(value);
  }

  public boolean closePlayer() {
    if (player != null) {
      state = player.getState();
      try {
        // Resources are released in reverse order of acquisition: a started player is stopped, a
        // prefetched one is deallocated, and then the player is closed. UNREALIZED breaks out to
        // the final return true, and an already closed player counts as success.
        switch (state) {
          case Player.UNREALIZED:
            player.close();
          break;
          case Player.REALIZED:
            player.close();
            return true;
          case Player.PREFETCHED:
            player.deallocate();
            player.close();
            return true;
          case Player.STARTED:
            player.stop();
            player.deallocate();
            player.close();
            return true;
          case Player.CLOSED:
            return true;
          default:return false;
        }
      }
      catch (Exception me) {
		// Any exception, not only a MediaException, ends in false.
		Debug.appenddebug("closePlayer: " + me.getMessage());
        return false;
      }

    } else {
      return false;
    }
    return true;
  }

  public void setXY(int x, int y) {
    super.setXY(x, y);
    // Each move hides the video and stops the player. stop leaves it PREFETCHED, so a later
    // startPlayer can resume it.
    this.stopPlayer();
  }

  /// ====================================== ///
  /// === public player access methods  ==== ///
  public int getState() {
    // A missing player reads the same as a closed one.
    if(player!=null){
      return player.getState();
    } else {
      return Player.CLOSED;
    }
  }

  /// ====================================== ///
  /// === methods from super class Element === ///

  public boolean doEvent(int eventID) {
    return false;
  }
  
  public boolean keyReleased(int keyCode) {
	  return false;
  }

  /**
   * Creates a capture player for the given type, or returns null
   * if none could be created
   */
  public static final Player createPlayer(int type){
    //try createing player
    Player player=null;

    // VIDEO first asks for combined audio and video capture and falls back to video-only capture
    // if that failed, while PICTURE asks for video only. Any other type, including PLAYBACK,
    // returns null, as does a type whose locators all fail.
    switch (type){
      case VIDEO:
        try {
          player=Manager.createPlayer("capture://audio_video");
        } catch (IOException ex) { Debug.appenddebug("cp:"+ex.getMessage());
        } catch (MediaException ex1) { Debug.appenddebug("cp:"+ex1.getMessage());}

        if(player==null){
          try {
            player=Manager.createPlayer("capture://video");
          } catch (IOException ex) { Debug.appenddebug("cp:"+ex.getMessage());
          } catch (MediaException ex1) { Debug.appenddebug("cp:"+ex1.getMessage());}
        }
      break;
      case PICTURE:
        try {
          player=Manager.createPlayer("capture://video");
        }
        catch (IOException ex2) {
          Debug.appenddebug("cp:"+ex2.getMessage());
        }
        catch (MediaException ex2) {
          Debug.appenddebug("cp:"+ex2.getMessage());
        }
      break;
    }
    return player;
  }

public int getVendor() {
	return vendor;
}

public void setVendor(int vendor) {
	this.vendor = vendor;
	}
}

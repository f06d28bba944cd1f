/*
 * Runs a camera capture screen as a small state machine. The constructor installs a new content
 * manager on the view manager and puts an empty top-aligned list into root. Each show clears that
 * manager and calls startCapture, which rebuilds the snapshot element with a new picture player in
 * the list. Left soft key or fire in the capture state blanks the commands, hides the preview,
 * pushes a loading layer and requests a picture. The resulting EVENT_GETIMAGE stores the image
 * bytes as a marked content object and switches to view 6.
 */
package at.meldalin.ugcclient.views;

import at.meldalin.app.gui.data.NGCommandBar;
import at.meldalin.app.gui.data.NGMenuPanel;
import at.meldalin.app.gui.data.NGPlayerManger;
import at.meldalin.app.gui.data.NGTakeSnapshot;
import at.meldalin.framework.debug.Debug;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.ListElement;
import at.meldalin.ugcclient.core.Configuration;
import at.meldalin.ugcclient.data.ContentManager;
import at.meldalin.ugcclient.data.ContentObject;

import javax.microedition.lcdui.Image;

public class CapturePic extends View {
    private NGTakeSnapshot snapshot;
    private ListElement snapshotList;
    private Image inactiveIcon;
    
    /**
     * While state equals this value, the keys start a capture, RSK also switches view, and a
     * landscape change restarts the camera.
     */
    private final static int STATE_TAKESNAPSHOT = 1001;
    private final static int STATE_PROCESSING = 1003;
    
    public CapturePic(GUIManager guiManager, ViewManager viewManager) {
        super(guiManager, viewManager, 0);
        viewManager.contentmanager = new ContentManager(1, 1);
        
        try {
            inactiveIcon = Image.createImage("/createpicture_inactive17x14.png");
        } catch (Exception e) {
            Debug.appenderror("CapPic:" + e.toString());
        }
        
        snapshotList = new ListElement(GUIManager.SIZE_FLOATING, 50, 0, 0, GUIManager.ALL_TOP, false, false, 0, this);
        root.addElement(snapshotList);
        commandBar = new NGCommandBar(this);
        setContent(commandBar);
        state = STATE_TAKESNAPSHOT;
    }
    
    
    public boolean setVisible(boolean visible) {
        if (visible) {
            // The content manager is cleared on every show, so the photo added under EVENT_GETIMAGE
            // is its only entry.
            viewManager.contentmanager.removeAllElements();
            viewManager.contentmanager.reset();
            setContent(snapshotList);
            startCapture();
        } else {
            // Hiding needs a prior show, because the snapshot created by startCapture is closed
            // here and then set to null.
            snapshot.closePlayer();
            snapshot = null;
            guiManager.removeTopLayer();
        }
        return false;
    }
    
    public void sendEvent(int eventId) {
        super.sendEvent(eventId);
        switch (eventId) {
            // The main canvas is shown in every state, but the view only switches while waiting to
            // capture, not during processing.
            case GUIManager.RSK:
                GUIManager.getInstance().showMainCanvas();
                if (state == STATE_TAKESNAPSHOT)
                    viewManager.setView(1, false);
                break;
            case GUIManager.LSK:
            case GUIManager.FIRE:
                switch (state) {
                    case STATE_TAKESNAPSHOT:
                        // take snapshot
                        state = STATE_PROCESSING;
                        // set empty commands
                        commandBar.setLeftText("");
                        commandBar.setMiddleText("");
                        commandBar.setRightText("");
                        snapshot.setVisible(false);
                        // The loading layer goes on top before the snapshot event, so the
                        // removeTopLayer call under EVENT_GETIMAGE takes it off again.
                        guiManager.addNewLayer(new Loading(this, "Verarbeite Foto...", new NGMenuPanel(inactiveIcon,this), commandBar));
                        snapshot.doEvent(NGTakeSnapshot.COMMAND_TAKESNAPSHOT);
                        break;
                }
                break;
                
            case NGTakeSnapshot.EVENT_GETIMAGE:{
                // The player is closed first, and then the captured bytes and their content type
                // are read from the snapshot element.
                snapshot.closePlayer();
                ContentObject contentObject = new ContentObject();
                contentObject.setContentdata(snapshot.getSnapShotData());
                contentObject.setLastmodified(System.currentTimeMillis());
                // The size is the byte count of the captured data, so a 40000-byte image gets size
                // 40000.
                contentObject.setSize(contentObject.getContentdata().length);
                contentObject.setMark(true);
                contentObject.setType(1);
                contentObject.setMimetype(snapshot.getContentType());
                
                // The path is the card picture directory when the configuration reports one,
                // otherwise the phone directory, followed by the object's file name, which also
                // becomes its title.
                if (Configuration.configuration.gotcardpicdir) {
                    contentObject.setPath(Configuration.configuration.defaultpicdircard + contentObject.getFilename());
                } else {
                    contentObject.setPath(Configuration.configuration.defaultpicdirphone + contentObject.getFilename());
                }
                contentObject.setTitle(contentObject.getFilename());
                contentObject.thumbnailforphoto = true;
                
                viewManager.contentmanager.addContent(contentObject);
                // State 1002 matches neither constant, so after this the keys, RSK and
                // EVENT_LANDSCAPECHANGE no longer trigger view changes or a restart.
                state = 1002;
                guiManager.removeTopLayer();
                
                // The background is switched back on before leaving for view 6.
                root.setBackground(true);
                viewManager.setView(6, false);
            }
            break;
                    
            // A landscape change rebuilds the camera only while waiting to capture, so a picture
            // being processed is not disturbed.
            case GUIManager.EVENT_LANDSCAPECHANGE:
                if (state == STATE_TAKESNAPSHOT)
                    startCapture();
                break;
                    
            
        }
    }
    
    /**
     * Resets the state and the Aufnahme/Abbrechen labels, closes any previous player, replaces the
     * list's only element with a new snapshot, and then initialises the camera, starts the player
     * and focuses it in that order. The background is turned off only after the player has
     * started.
     */
    private void startCapture() {
        state = STATE_TAKESNAPSHOT;
        commandBar.setLeftText("Aufnahme");
        commandBar.setMiddleText("");
        commandBar.setRightText("Abbrechen");
        if (snapshot != null) {
            root.setBackground(true);
            snapshot.closePlayer();
        }
        snapshotList.removeAllElements();
        snapshot = new NGTakeSnapshot(GUIManager.SIZE_FLOATING, 0, this, NGPlayerManger.createPlayer(NGPlayerManger.PICTURE));
        snapshotList.addElement(snapshot);
        snapshot.doEvent(NGTakeSnapshot.COMMAND_INITCAMERA);
        snapshot.startPlayer();
        snapshot.setFocus();
        root.setBackground(false);
    }
}

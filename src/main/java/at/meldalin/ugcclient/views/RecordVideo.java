/*
 * Runs the video recording screen. setVisible(true) clears the shared content manager and calls
 * startRecording, which builds a new capture player. sendEvent then moves the state from capturing
 * to stopping, processing and finished. A captured video becomes a ContentObject that is added to
 * the content manager before the view switches to view 6. The command bar labels change with each
 * state, and hiding the view closes the player and removes the top layer.
 */
package at.meldalin.ugcclient.views;

import at.meldalin.app.gui.data.NGCommandBar;
import at.meldalin.app.gui.data.NGMenuPanel;
import at.meldalin.app.gui.data.NGPlayerManger;
import at.meldalin.app.gui.data.NGVideoCapture;
import at.meldalin.app.gui.data.NGWaiting;
import at.meldalin.framework.debug.Debug;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.ListElement;
import at.meldalin.ugcclient.core.Configuration;
import at.meldalin.ugcclient.data.ContentManager;
import at.meldalin.ugcclient.data.ContentObject;

import javax.microedition.lcdui.Image;

/**
 * View that records one video. The field state holds the step: 2001 while capturing, 2002 after the
 * stop command, 2003 after finishRecording, and 2004 when processing ends without a capture
 * player.
 */
public class RecordVideo extends View {

    /**
     * Holds the waiting indicator at first and later the player; startRecording empties it each
     * time it builds a player.
     */
    private ListElement listElement;
    /**
     * Stays null until startRecording runs, and setVisible(false) calls closePlayer on it, so the
     * view has to be shown before it is hidden.
     */
    private NGPlayerManger player;

    private NGMenuPanel menuPanel;
    private Image videoIcon = null;

    private NGWaiting waiting;

    public RecordVideo(GUIManager gm, ViewManager vm) {
        super(gm, vm, 0);
        // Replaces the view manager's shared content manager, so content held by the previous one
        // is no longer reachable through it.
        viewManager.contentmanager = new ContentManager(1, 1);
        try {
            // A failed load is only logged; videoIcon then stays null and the menu panel is built
            // with null.
            videoIcon = Image.createImage("/createvideo_inactive18x15.png");

        } catch (Exception e) {
            Debug.appenderror(" vidI " + e.toString());
        }

        menuPanel = new NGMenuPanel(videoIcon, this);
        menuPanel.setShowArrows(false);

        listElement = new ListElement(GUIManager.SIZE_FLOATING, 50, 0, 0, GUIManager.ALL_CENTRAL, false, false, 0, this);

        waiting = new NGWaiting(GUIManager.SIZE_PER, 60, 0, 0, this);
        listElement.addElement(waiting);

        root.addElement(listElement);
        commandBar = new NGCommandBar(this);
        setContent(commandBar);
    }

    /**
     * Both branches return false. Showing the view resets the content manager before recording
     * starts, so each visit starts with an empty content list.
     */
    public boolean setVisible(boolean b) {
        if (b) {
            viewManager.contentmanager.removeAllElements();
            viewManager.contentmanager.reset();
            setContent(waiting);
            startRecording();
            return false;
        }
        Debug.appenddebug("close recordvideo");
        player.closePlayer();
        guiManager.removeTopLayer();
        return false;
    }

    public void sendEvent(int event) {
        super.sendEvent(event);
        switch (event) {
            // The right key only cancels while capturing (2001); in any other state this event
            // does nothing beyond super.sendEvent.
            case GUIManager.RSK:
                switch (state) {
                    case 2001:
                        // Cancel recording
                        viewManager.setView(1, false);
                        break;
                }

                break;
            case GUIManager.LSK:
            case GUIManager.FIRE:
                // Check current state
                switch (state) {
                    case 2001:
                        // Go back in nocapture mode
                        if (((NGVideoCapture) this.player).isNocapture()) {
                            viewManager.setView(1, false);
                            break;
                        }
                        // Stop recording
                        this.commandBar.setLeftText("");
                        this.commandBar.setMiddleText("");
                        this.commandBar.setRightText("");
                        // The labels are blanked before the capture command and then set again,
                        // leaving only Stop on the left key for state 2002.
                        this.player.doEvent(NGVideoCapture.COMMAND_STARTCAPTURE);
                        this.state = 2002;
                        this.commandBar.setLeftText("Stop");
                        this.commandBar.setMiddleText("");
                        this.commandBar.setRightText("");
                        this.menuPanel.setShowArrows(false);
                        break;
                    case 2002:
                        // Put Loader infront
                        this.player.setVisible(false);
                        this.guiManager.addNewLayer(new Loading(this, "Lade...", menuPanel, commandBar));
                        // Start processing
                        this.player.doEvent(NGVideoCapture.COMMAND_FINISHCAPTURE);
                        break;
                    // show Options
                    case 2003:
                    case 2004:
                        // Post-Record or Back
                        // Options
                        viewManager.setView(6, false);
                        break;
                }

                break;
            // Rebuilding through startRecording resets state to 2001 and replaces the player, so a
            // capture in progress is dropped.
            case GUIManager.EVENT_LANDSCAPECHANGE:
                startRecording();
                break;


            case 34922:
                // With a capture player this ends like a normal recording. Otherwise the loading
                // layer is removed and the view moves to 2004, whose keys lead to view 6.
                if (this.player instanceof NGVideoCapture) {
                    finishRecording();
                    return;
                }
                guiManager.removeTopLayer();
                this.commandBar.setLeftText("Weiter");
                this.commandBar.setMiddleText("");
                this.commandBar.setRightText("Optionen");
                this.state = 2004;
                break;


            case NGVideoCapture.EVENT_VIDEOCAPTURED:
                this.commandBar.setLeftText("Weiter");
                // Retrieve stuff!
                ContentObject content = new ContentObject();
                content.setContentdata(((NGVideoCapture) this.player).getVideo());
                content.setSize(content.getContentdata().length);
                content.setLastmodified(System.currentTimeMillis());
                content.setMimetype(((NGVideoCapture) this.player).getContentType());
                content.setType(2);
                content.setMark(true);
                // The memory card video directory is used only when the configuration reports one;
                // otherwise the phone directory is used.
                if (Configuration.configuration.gotcardviddir) {
                    content.setPath(Configuration.configuration.defaultviddircard + content.getFilename());
                } else {
                    content.setPath(Configuration.configuration.defaultviddirphone + content.getFilename());
                }
                content.setTitle(content.getFilename());
                viewManager.contentmanager.addContent(content);
                finishRecording();
                break;
        }
    }

    private void startRecording() {
        this.state = 2001;
        // Push options to visible
        commandBar.setLeftText("Aufnahme");
        commandBar.setMiddleText("");
        commandBar.setRightText("Abbrechen");
        // On a rebuild the old player is closed while the background is shown, and the background
        // is switched off again once the new player is added.
        if (this.player != null) {
            root.setBackground(true);
            this.player.closePlayer();
        }
        this.listElement.removeAllElements();
        player = new NGVideoCapture(GUIManager.SIZE_FLOATING, 0, this, NGPlayerManger.createPlayer(NGPlayerManger.VIDEO));
        // Only vendor value 4 switches the player to the N78 setting.
        if (Configuration.configuration.vendor == 4) {
            player.setVendor(NGPlayerManger.N78);
        }
        listElement.addElement(player);
        player.setFocus();
        root.setBackground(false);
        // The camera is initialised before the player starts.
        player.doEvent(NGVideoCapture.COMMAND_INITCAMERA);
        player.startPlayer();
        if (((NGVideoCapture) this.player).isNocapture()) {
            commandBar.setLeftText("Zurück");
        }
    }

    /**
     * Removes the top layer (the Loading layer pushed in state 2002) and then opens view 6. The
     * labels set here stay on this view's command bar.
     */
    private void finishRecording() {
        state = 2003;
        commandBar.setLeftText("Weiter");
        commandBar.setMiddleText("");
        commandBar.setRightText("Optionen");
        menuPanel.setShowArrows(true);
        guiManager.removeTopLayer();
        viewManager.setView(6, false);
    }

}

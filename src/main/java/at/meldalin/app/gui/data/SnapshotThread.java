package at.meldalin.app.gui.data;

import at.meldalin.framework.debug.Debug;
import at.meldalin.framework.gui.core.GUIManager;

public final class SnapshotThread extends Thread {

    private final NGTakeSnapshot takeSnapshot;

    public SnapshotThread(NGTakeSnapshot takeSnapshot) {
        this.takeSnapshot = takeSnapshot;
    }

    /**
     * The snapshot is taken off the UI thread. The main canvas returns either way, and EVENT_GETIMAGE
     * fires only when an image was obtained.
     */
    public void run() {
        try {
            takeSnapshot.snapshotData = takeSnapshot.videoControl.getSnapshot(null);
        } catch (Exception e) {
            Debug.appenderror("SnapshotThread:" + e.getMessage());
        }
        GUIManager.getInstance().showMainCanvas();
        if (takeSnapshot.snapshotData != null) {
            takeSnapshot.actionlistener.sendEvent(NGTakeSnapshot.EVENT_GETIMAGE);
        }
    }
}

package unnamed;

import at.meldalin.app.gui.data.NGTakeSnapshot;
import at.meldalin.framework.debug.Debug;
import at.meldalin.framework.gui.core.GUIManager;

public final class SnapshotThread extends Thread {

    private final NGTakeSnapshot takeSnapshot;

    public SnapshotThread(NGTakeSnapshot takeSnapshot) {
        this.takeSnapshot = takeSnapshot;
    }

    /**
     * The snapshot is taken off the UI thread. The main canvas returns either way, and event 10023
     * fires only when an image was obtained.
     */
    public void run() {
        try {
            takeSnapshot.a_6 = takeSnapshot.a_3.getSnapshot(null);
        } catch (Exception e) {
            Debug.appenderror("SnapshotThread:" + e.getMessage());
        }
        GUIManager.getInstance().showMainCanvas();
        if (takeSnapshot.a_6 != null) {
            takeSnapshot.actionlistener.sendEvent(10023);
        }
    }
}

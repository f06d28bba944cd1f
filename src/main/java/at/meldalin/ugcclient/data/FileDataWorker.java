package at.meldalin.ugcclient.data;

import at.meldalin.framework.debug.Debug;
import at.meldalin.ugcclient.core.Configuration;

/**
 * <p>Title: FileDataWorker</p>
 * <p>Description: A worker Thread for the FileData
 * </p>
 */
public final class FileDataWorker extends Thread {

    private final FileData fileData;

    public FileDataWorker(FileData data) {
        this.fileData = data;
    }

    /**
     * Runs while a_3 stays set. Each round does a rescan if flag b is set, a content transfer if
     * c_2 is set, then one queued object or a 250 ms sleep.
     */
    public void run() {
        while (fileData.a_3) {
            try {
                if (fileData.b) {
                    // Scan system directories
                    fileData.a(Configuration.configuration.defaultviddirphone);
                    fileData.a(Configuration.configuration.defaultpicdirphone);
                    // Card directories are scanned only when they are configured.
                    if (Configuration.configuration.gotcardpicdir) {
                        fileData.a(Configuration.configuration.defaultpicdircard);
                    }
                    if (Configuration.configuration.gotcardviddir) {
                        fileData.a(Configuration.configuration.defaultviddircard);
                    }
                    if (fileData.a != null) {
                        fileData.a.doEvent(100);
                    }
                    fileData.b = false;
                }
                if (fileData.c_2) {
                    // Transfer data
                    int size = fileData.b_2.size();
                    for (int i = 0; i < size; ++i) {
                        fileData.a.setContent(((ContentObject) fileData.b_2.elementAt(i)));
                    }
                    fileData.b_2 = null;
                    fileData.c_2 = false;
                }
                // Sleep, or look at the queue...
                if (!fileData.a_2.isEmpty()) {
                    FileData.a_3(((ContentObject) fileData.a_2.firstElement()));
                    fileData.a_2.removeElementAt(0);
                } else {
                    // Sleep for a while
                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException ex) {
                        // Continue with the next round
                    }
                }
            } catch (Exception e) {
                Debug.appenderror(" FT " + e.toString());
            }
        }
    }
}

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
     * Runs while running stays set. Each round does a rescan if scanRequested is set, a content
     * transfer if filesFound is set, then one queued object or a 250 ms sleep.
     */
    public void run() {
        while (fileData.running) {
            try {
                if (fileData.scanRequested) {
                    // Scan system directories
                    fileData.scanDirectory(Configuration.configuration.defaultviddirphone);
                    fileData.scanDirectory(Configuration.configuration.defaultpicdirphone);
                    // Card directories are scanned only when they are configured.
                    if (Configuration.configuration.gotcardpicdir) {
                        fileData.scanDirectory(Configuration.configuration.defaultpicdircard);
                    }
                    if (Configuration.configuration.gotcardviddir) {
                        fileData.scanDirectory(Configuration.configuration.defaultviddircard);
                    }
                    if (fileData.list != null) {
                        fileData.list.doEvent(100);
                    }
                    fileData.scanRequested = false;
                }
                if (fileData.filesFound) {
                    // Transfer data
                    int size = fileData.found.size();
                    for (int i = 0; i < size; ++i) {
                        fileData.list.setContent(((ContentObject) fileData.found.elementAt(i)));
                    }
                    fileData.found = null;
                    fileData.filesFound = false;
                }
                // Sleep, or look at the queue...
                if (!fileData.thumbQueue.isEmpty()) {
                    FileData.readThumbnail(((ContentObject) fileData.thumbQueue.firstElement()));
                    fileData.thumbQueue.removeElementAt(0);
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

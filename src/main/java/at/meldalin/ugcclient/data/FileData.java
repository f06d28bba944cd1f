package at.meldalin.ugcclient.data;

import at.meldalin.framework.debug.Debug;
import at.meldalin.framework.gui.core.Calculation;
import at.meldalin.ugcclient.views.SelectFiles;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

/**
 * The pictures and videos in the configured directories. Its FileDataWorker scans them on its own
 * thread when asked, hands what it found to the list, then reads the pictures' thumbnails.
 */
public class FileData {

	/** the list the found files go to; it gets doEvent(100) after each scan */
	public SelectFiles list;
	/** true while the worker runs */
	public boolean running = true;
	/** set to ask the worker for a scan */
	public boolean scanRequested;
	/** set when found holds found files for the list */
	public boolean filesFound;
	/** the ContentObjects found by the scan, until the worker hands them to the list */
	public Vector found;
	/** the pictures waiting for their thumbnail */
	public Vector thumbQueue = new Vector();

	public FileData() {
		new FileDataWorker(this).start();
	}

	/**
	 * Asks the worker to scan the directories and hand what it finds to the list.
	 */
	public void scan(SelectFiles list) {
		this.list = list;
		scanRequested = true;
	}

	/**
	 * Scans one directory (a file URL ending in '/'): each picture or video file becomes a
	 * ContentObject in found, and each picture is queued for its thumbnail. A directory that is not
	 * set or cannot be read adds nothing.
	 */
	public void scanDirectory(String dir) {
		if (dir == null)
			return;
		FileConnection fc = null;
		try {
			fc = (FileConnection) Connector.open(dir, Connector.READ);
			Enumeration names = fc.list();
			while (names.hasMoreElements()) {
				String name = (String) names.nextElement();
				String mimetype = getMimetype(name);
				if (mimetype == null)
					continue;
				ContentObject content = new ContentObject();
				content.setPath(dir + name);
				FileConnection file = (FileConnection) Connector.open(content.getPath(), Connector.READ);
				content.setSize(file.fileSize());
				content.setLastmodified(file.lastModified());
				file.close();
				content.setType(mimetype.startsWith("image/") ? 1 : 2);
				content.setMimetype(mimetype);
				content.setUploaded(CacheData.existPathHashcode(content.getPath()));
				if (found == null)
					found = new Vector();
				found.addElement(content);
				filesFound = true;
				if (content.getType() == 1)
					thumbQueue.addElement(content);
			}
		} catch (Exception e) {
			Debug.appenderror(" scan " + dir + " " + e.toString());
		} finally {
			try {
				if (fc != null)
					fc.close();
			} catch (Exception e) {
				Debug.appenderror(" scan close " + e.toString());
			}
		}
	}

	/** The mime type for the file name's extension, null when it is no picture or video. */
	private static String getMimetype(String name) {
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		if (ext.equals("jpg") || ext.equals("jpeg"))
			return "image/jpeg";
		if (ext.equals("png"))
			return "image/png";
		if (ext.equals("gif"))
			return "image/gif";
		if (ext.equals("3gp"))
			return "video/3gpp";
		if (ext.equals("mp4"))
			return "video/mp4";
		return null;
	}

	/**
	 * Reads the thumbnail embedded in the picture's file into content.thumbnail, scaled to the
	 * list's row height of 24 pixels (null when the file has none).
	 */
	public static void readThumbnail(ContentObject content) {
		try {
			FileConnection fc = (FileConnection) Connector.open(content.getPath(), Connector.READ);
			Image thumb = Calculation.getThumbFromFile(fc.openInputStream());
			fc.close();
			if (thumb != null)
				content.thumbnail = Calculation.scale(thumb, thumb.getWidth() * 24 / thumb.getHeight(), 24);
		} catch (Exception e) {
			Debug.appenderror(" thumb " + e.toString());
		}
	}
}

package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/**
 * Stand-in for JSR-135's VideoControl (microemu-midp has none): the members the program calls.
 */
public interface VideoControl extends Control {

	/** the video is drawn by the device straight onto the Canvas given to initDisplayMode */
	public static final int USE_DIRECT_VIDEO = 1;

	public Object initDisplayMode(int mode, Object arg);

	public void setDisplayLocation(int x, int y);

	public void setDisplaySize(int width, int height) throws MediaException;

	public void setVisible(boolean visible);

	public int getSourceWidth();

	public int getSourceHeight();

	public byte[] getSnapshot(String imageType) throws MediaException;
}

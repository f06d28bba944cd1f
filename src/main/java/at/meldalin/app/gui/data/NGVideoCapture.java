/*
 * Records video from a camera Player into an in-memory buffer and paints a bottom strip with a
 * status icon and a time readout. The constructor loads icons, initializes the player and, when
 * the player offers a RecordControl, points that control's output at videoBuffer; otherwise it
 * sets nocapture and closes the player. doEvent commands start and stop the recording. The
 * RECORD_STARTED and RECORD_STOPPED callbacks in playerUpdate set the flags and timestamps that
 * paint reads. On stop, the recording is committed, the player is closed and EVENT_VIDEOCAPTURED
 * is sent, after which getVideo and getContentType return the result.
 */
package at.meldalin.app.gui.data;

import at.meldalin.app.gui.data.TextComponents.TextFormater;
import at.meldalin.framework.debug.Debug;
import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.GUIManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.RecordControl;

public class NGVideoCapture extends NGPlayerManger {

	/**
	 * Sent to the action listener by playerUpdate once a stopped recording has been committed.
	 */
	public static final int EVENT_VIDEOCAPTURED = 10062;
	/**
	 * Command ids accepted by doEvent: INITCAMERA re-runs initializeScreen, while STARTCAPTURE and
	 * FINISHCAPTURE start and stop the RecordControl.
	 */
	public static final int COMMAND_INITCAMERA = 10061;
	public static final int COMMAND_STARTCAPTURE = 10063;
	public static final int COMMAND_FINISHCAPTURE = 10064;

	private String contentType;

	private RecordControl recordControl;

	/**
	 * Millisecond timestamps set in playerUpdate. paint shows their difference, or the time since
	 * the start while recording.
	 */
	private long captureStartTime;
	private long captureStopTime;
	/**
	 * paint picks its branch from these flags. recording is true between RECORD_STARTED and
	 * RECORD_STOPPED. captured is set on stop and is never cleared, so the frozen duration stays
	 * on screen.
	 */
	private boolean nocapture;
	private boolean recording;
	private boolean captured;

	private Image noCameraImage;
	/**
	 * Only assigned when a RecordControl exists; it receives the recorded bytes.
	 */
	private ByteArrayOutputStream videoBuffer;

	/**
	 * Strip geometry computed by updateLayout from the play icon and font sizes; rowY is the top
	 * of the strip.
	 */
	private int bgWidth;
	private int bgHeight;
	private int startX;
	private int rowY;
	private Image playInactive;
	private Image stopInactive;
	private Image idleIcon;
	private Image playActive;
	private Image recordingIcon;
	private int iconWidth;
	private int iconHeight;
	private int iconX;
	private int iconY;
	private int timeX;
	private int timeY;

	/** There is a camera Player actually */
	public NGVideoCapture(int sizetype, int size, int foreignsizetype, int foreignsize,
			ActionListener actionlistener, Player player) {
		super(sizetype, size, foreignsizetype, foreignsize, actionlistener, player);

		// The same font is used for the time text and, in updateLayout, to centre that text
		// vertically in the strip.
		font = GUIManager.plainsmall;

		try {
			noCameraImage = Image.createImage(this.getClass()
					.getResourceAsStream("/nocamera.png"));

			playInactive = Image.createImage(this.getClass()
					.getResourceAsStream("/play_inactive.png"));
			Image.createImage(this.getClass().getResourceAsStream(
					"/stop_active20x20x.png"));
			playActive = Image.createImage(this.getClass().getResourceAsStream(
					"/play_active.png"));
			stopInactive = Image.createImage(this.getClass()
					.getResourceAsStream("/stop_inactive20x20x.png"));

		} catch (IOException e) {
			e.printStackTrace();
		}

		initializePlayer(GUIManager.getInstance(), false);

		// Without a player (no camera) or a RecordControl the element is marked nocapture and the
		// player is closed, and paint then shows the no-camera image.
		recordControl = player == null ? null : (RecordControl) player.getControl("RecordControl");
		if (recordControl == null) {
			setNocapture(true);
			closePlayer();
		} else {
			// MMAPI requires the record stream to be set before startRecord, so the buffer is
			// attached here rather than on the start command.
			videoBuffer = new ByteArrayOutputStream();
			recordControl.setRecordStream(videoBuffer);
			try {
				// If the platform rejects this limit, the MediaException is only logged and
				// capture stays enabled.
				recordControl.setRecordSizeLimit(Integer.MAX_VALUE);
			} catch (MediaException e) {
				Debug.appenddebug("startRec:" + e.getMessage());
			}
			setNocapture(false);
		}
	}

	public NGVideoCapture(int size, ActionListener actionlistener, Player player) {
		this(GUIManager.SIZE_FIX, size, 0, 0, actionlistener, player);
	}

	public NGVideoCapture(int sizetype, int size,
			ActionListener actionlistener, Player player) {
		this(sizetype, size, 0, 0, actionlistener, player);
	}

	protected void paint(Graphics g, int ax, int ay) {
		int relx = x + ax;
		int rely = y + ay;

		g.setColor(0x000000);
		// The black fill is skipped while the player runs, so the live viewfinder is not painted
		// over.
		if (player != null) {
			if (player.getState() != Player.STARTED) {
				g.fillRect(relx, rely, displayWidth, displayHeight);
			}
		}

		g.setColor(0x343434);
		// Both icons are reset on every paint, and both come from the inactive images.
		idleIcon = playInactive;
		recordingIcon = stopInactive;

		g.fillRect(relx, rely + rowY, bgWidth, bgHeight);

		if (isNocapture()) {
			// Centred using foreignsetsize as the horizontal extent and selfsetsize as the
			// vertical one.
			g.drawImage(noCameraImage, relx
					+ (foreignsetsize - noCameraImage.getWidth()) / 2, rely
					+ (selfsetsize - noCameraImage.getHeight()) / 2,
					Graphics.LEFT | Graphics.TOP);
		}

		g.setColor(0xffffff);

		g.setFont(font);
		String str = null;
		if (recording) {
			g.drawImage(recordingIcon, relx + iconX, rely + iconY,
					Graphics.LEFT | Graphics.TOP);

			// Milliseconds are multiplied by 1000 to match the microsecond media times that
			// NGVideoPlayer passes to timeString. For example, 2500 ms becomes 2 500 000.
			str = TextFormater
					.timeString((System.currentTimeMillis() - captureStartTime) * 1000);

			g.drawString(str, relx + timeX, rely + timeY, Graphics.LEFT
					| Graphics.TOP);
		} else {
			if (captured) {

				// After capture, only the frozen duration is drawn, with no icon.
				str = TextFormater.timeString((captureStopTime - captureStartTime) * 1000);

				g.drawString(str, relx + timeX, rely + timeY, Graphics.LEFT
						| Graphics.TOP);
			}else{
				g.drawImage(idleIcon, relx + iconX, rely + iconY,
						Graphics.LEFT | Graphics.TOP);
				
				str = TextFormater
						.timeString(0L);

				g.drawString(str, relx + timeX, rely + timeY, Graphics.LEFT
						| Graphics.TOP);
			}
		}
	}

	public String getContentType() {
		return contentType;
	}

	/**
	 * Throws NullPointerException in nocapture mode, because videoBuffer is only created when a
	 * RecordControl was found.
	 */
	public byte[] getVideo() {
		return videoBuffer.toByteArray();
	}

	/**
	 * Layout: a strip as tall as the play icon plus 6 px sits at the bottom, and the video area
	 * displayHeight fills the rest. For example, with a 20 px icon and ysize 200, the strip is 26
	 * high, displayHeight is 174 and iconY is 177.
	 */
	protected final void updateLayout() {

		displayWidth = xsize;
		displayHeight = ysize - playActive.getHeight() - 6;

		bgWidth = xsize;
		bgHeight = playActive.getHeight() + 6;
		startX = 0;
		rowY = displayHeight;
		iconHeight = playActive.getHeight();
		iconWidth = playActive.getWidth();
		iconX = 4;
		// Centres the icon in the strip. With a 20 px icon and a 26 px strip, the offset is 3.
		iconY = rowY + (bgHeight - iconHeight) / 2;
		// With iconX 4 and a 20 px icon, the time text starts at x 28.
		timeX = iconX + iconWidth + 4;
		timeY = rowY + (bgHeight - font.getHeight()) / 2;

		initializeScreen();
	}

	/**
	 * None of the key handlers consume keys, so input passes on to other handlers.
	 */
	public boolean keyRepeated(int keyCode) {
		return false;
	}

	public boolean keyReleased(int keyCode) {
		return false;
	}

	public boolean keyPressed(int keyCode) {
		return false;
	}

	public boolean doEvent(int action) {

		// The superclass result is ignored; the return value only reports this class's own
		// commands.
		super.doEvent(action);
		boolean result = true;
		switch (action) {
		case NGVideoCapture.COMMAND_INITCAMERA:
			initializeScreen();
			break;
		case NGVideoCapture.COMMAND_STARTCAPTURE:
			if (recordControl != null) {
				// The recording flag and start time are set later, when the RECORD_STARTED
				// callback arrives, not here.
				recordControl.startRecord();
			}
			break;
		case NGVideoCapture.COMMAND_FINISHCAPTURE:
			if (recordControl != null) {
				recordControl.stopRecord();
			}
			break;
		default:
			result = false;
			break;
		}
		return result;

	}

	public void playerUpdate(Player player, String event, Object eventData) {
		if (event.equals(PlayerListener.RECORD_STARTED)) {
			recording = true;
			captureStartTime = System.currentTimeMillis();

		} else if (event.equals(PlayerListener.RECORD_STOPPED)) {

			// The stop time is taken before the commit, so the displayed duration leaves out the
			// time spent committing.
			captureStopTime = System.currentTimeMillis();

			recording = false;
			try {
				Debug.appendstate("sto" + recordControl.getContentType());
				contentType = recordControl.getContentType();
				// contentType is read before the commit. If the commit throws, the error is only
				// logged, and the control is still dropped and EVENT_VIDEOCAPTURED is still sent.
				recordControl.commit();

				videoBuffer.flush();
				videoBuffer.close();
			} catch (IOException e) {
				Debug.appendstate(e.getMessage());
			}
			// With recordControl null, later STARTCAPTURE and FINISHCAPTURE commands do nothing.
			recordControl = null;
			captured = true;
			closePlayer();
			actionlistener.sendEvent(EVENT_VIDEOCAPTURED);

		} else if (event.equals(PlayerListener.STOPPED)) {

		} else if (event.equals(PlayerListener.ERROR)) {
			Debug.appenderror(" player " + eventData.toString());
		}

	}

	public boolean isNocapture() {
		return nocapture;
	}

	public void setNocapture(boolean nocapture) {
		this.nocapture = nocapture;
	}

}

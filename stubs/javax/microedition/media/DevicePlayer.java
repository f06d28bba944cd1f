package javax.microedition.media;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.media.control.VideoControl;

/**
 * Stand-in for a device's JSR-135 video player: what the camera (CameraPlayer) and the clip
 * player (ClipPlayer) share. It goes through the states UNREALIZED, REALIZED, PREFETCHED, STARTED
 * and CLOSED, tells its listeners (on the calling thread) when it starts, stops and closes,
 * counts its media time while started, and has a VideoControl whose snapshot encodes the frame
 * the player shows at that moment.
 */
abstract class DevicePlayer implements Player {

	private int state = UNREALIZED;
	private final Vector listeners = new Vector();
	/** media time in microseconds reached before the last start */
	long timeBeforeStart;
	/** System.currentTimeMillis() at the last start */
	private long startedAt;
	/** the size of the frames the player shows */
	private final int sourceWidth;
	private final int sourceHeight;
	final Video video = new Video();
	/** the controls getControl finds, set by the subclass */
	Control[] controls;

	DevicePlayer(int sourceWidth, int sourceHeight) {
		this.sourceWidth = sourceWidth;
		this.sourceHeight = sourceHeight;
	}

	/** the frame shown at this moment */
	abstract BufferedImage frameNow() throws MediaException;

	/** called, locked, just before the player enters STARTED */
	void starting() throws MediaException {
	}

	/** called once the player is closed */
	void closed() {
	}

	public synchronized int getState() {
		return state;
	}

	private void checkNotClosed() {
		if (state == CLOSED) {
			throw new IllegalStateException("player closed");
		}
	}

	public synchronized void realize() throws MediaException {
		checkNotClosed();
		if (state == UNREALIZED) {
			state = REALIZED;
		}
	}

	public synchronized void prefetch() throws MediaException {
		realize();
		if (state == REALIZED) {
			state = PREFETCHED;
		}
	}

	public void start() throws MediaException {
		synchronized (this) {
			prefetch();
			if (state == STARTED) {
				return;
			}
			starting();
			startedAt = System.currentTimeMillis();
			state = STARTED;
		}
		fire(PlayerListener.STARTED, Long.valueOf(getMediaTime()));
	}

	public void stop() throws MediaException {
		if (halt()) {
			fire(PlayerListener.STOPPED, Long.valueOf(getMediaTime()));
		}
	}

	/** leaves STARTED for PREFETCHED, keeping the media time; false when it was not started */
	synchronized boolean halt() {
		checkNotClosed();
		if (state != STARTED) {
			return false;
		}
		timeBeforeStart = getMediaTime();
		state = PREFETCHED;
		return true;
	}

	public void deallocate() {
		synchronized (this) {
			checkNotClosed();
		}
		try {
			stop();
		} catch (MediaException e) {
			// a started player always stops
		}
		synchronized (this) {
			if (state == PREFETCHED) {
				state = REALIZED;
			}
		}
	}

	public void close() {
		synchronized (this) {
			if (state == CLOSED) {
				return;
			}
			state = CLOSED;
		}
		closed();
		fire(PlayerListener.CLOSED, null);
	}

	public synchronized long getMediaTime() {
		if (state == STARTED) {
			return timeBeforeStart + (System.currentTimeMillis() - startedAt) * 1000;
		}
		return timeBeforeStart;
	}

	public synchronized long setMediaTime(long now) throws MediaException {
		checkNotClosed();
		long duration = getDuration();
		if (now < 0) {
			now = 0;
		} else if (duration != TIME_UNKNOWN && now > duration) {
			now = duration;
		}
		timeBeforeStart = now;
		startedAt = System.currentTimeMillis();
		return now;
	}

	/** plays once; other loop counts are not offered */
	public void setLoopCount(int count) {
		if (count != 1) {
			throw new IllegalArgumentException("only a loop count of 1 is supported");
		}
	}

	public void addPlayerListener(PlayerListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.addElement(listener);
		}
	}

	public void removePlayerListener(PlayerListener listener) {
		listeners.removeElement(listener);
	}

	void fire(String event, Object data) {
		PlayerListener[] targets;
		synchronized (listeners) {
			targets = new PlayerListener[listeners.size()];
			listeners.copyInto(targets);
		}
		for (int i = 0; i < targets.length; i++) {
			targets[i].playerUpdate(this, event, data);
		}
	}

	public Control[] getControls() {
		return controls;
	}

	/**
	 * Finds a control by the full or the short name of its interface ("VideoControl",
	 * "javax.microedition.media.control.VideoControl", "FlashControl").
	 */
	public Control getControl(String type) {
		for (int i = 0; i < controls.length; i++) {
			Class[] types = controls[i].getClass().getInterfaces();
			for (int j = 0; j < types.length; j++) {
				String name = types[j].getName();
				if (name.equals(type) || name.endsWith("." + type)) {
					return controls[i];
				}
			}
		}
		return null;
	}

	/**
	 * Encodes a frame as imageType says ("encoding=jpeg&width=160&height=120"; width and height
	 * are optional). Null takes the first entry of the property video.snapshot.encodings, or PNG
	 * when that is not set.
	 */
	static byte[] encode(BufferedImage frame, String imageType) throws MediaException {
		if (imageType == null) {
			imageType = System.getProperty("video.snapshot.encodings", "encoding=png").trim();
			if (imageType.indexOf(' ') != -1) {
				imageType = imageType.substring(0, imageType.indexOf(' '));
			}
		}
		String format = null;
		int width = -1;
		int height = -1;
		String rest = imageType + "&";
		try {
			for (int amp; (amp = rest.indexOf('&')) != -1; rest = rest.substring(amp + 1)) {
				String param = rest.substring(0, amp);
				String value = param.substring(param.indexOf('=') + 1);
				if (param.startsWith("encoding=")) {
					format = value.startsWith("image/") ? value.substring(6) : value;
				} else if (param.startsWith("width=")) {
					width = Integer.parseInt(value);
				} else if (param.startsWith("height=")) {
					height = Integer.parseInt(value);
				}
			}
		} catch (NumberFormatException e) {
			throw new MediaException("bad snapshot size in " + imageType);
		}
		if (format == null) {
			throw new MediaException("no encoding in " + imageType);
		}
		if (width <= 0 && height <= 0) {
			width = frame.getWidth();
			height = frame.getHeight();
		} else if (width <= 0) {
			width = frame.getWidth() * height / frame.getHeight();
		} else if (height <= 0) {
			height = frame.getHeight() * width / frame.getWidth();
		}
		BufferedImage image = frame;
		if (width != frame.getWidth() || height != frame.getHeight()) {
			image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(frame, 0, 0, width, height, null);
			g.dispose();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			if (!ImageIO.write(image, format, out)) {
				throw new MediaException("snapshot encoding " + format + " not supported");
			}
		} catch (IOException e) {
			throw new MediaException(e.getMessage());
		}
		return out.toByteArray();
	}

	/**
	 * The video shown straight on a Canvas. The host has no video overlay, so the place and
	 * visibility are only kept; the frames are seen through getSnapshot.
	 */
	final class Video implements VideoControl {
		/** where on the canvas the device would show the video */
		int x;
		int y;
		int width = sourceWidth;
		int height = sourceHeight;
		boolean visible;

		public Object initDisplayMode(int mode, Object arg) {
			if (mode != USE_DIRECT_VIDEO || !(arg instanceof Canvas)) {
				throw new IllegalArgumentException("only USE_DIRECT_VIDEO on a Canvas");
			}
			return null;
		}

		public void setDisplayLocation(int x, int y) {
			this.x = x;
			this.y = y;
		}

		public void setDisplaySize(int width, int height) throws MediaException {
			if (width <= 0 || height <= 0) {
				throw new IllegalArgumentException("display size " + width + "x" + height);
			}
			this.width = width;
			this.height = height;
		}

		public void setVisible(boolean visible) {
			this.visible = visible;
		}

		public int getSourceWidth() {
			return sourceWidth;
		}

		public int getSourceHeight() {
			return sourceHeight;
		}

		public byte[] getSnapshot(String imageType) throws MediaException {
			synchronized (DevicePlayer.this) {
				checkNotClosed();
			}
			return encode(frameNow(), imageType);
		}
	}
}

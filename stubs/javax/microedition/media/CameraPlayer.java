package javax.microedition.media;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.amms.control.camera.FlashControl;
import javax.microedition.media.control.RecordControl;

/**
 * Stand-in for the phone's camera behind Manager.createPlayer("capture://video") and
 * "capture://audio_video" (no registry serves one). What it "sees" is made up: a colour gradient
 * that turns, a bar that sweeps across and the number of the frame, a new frame every FRAME_MS
 * since the camera was switched on. Its controls: a VideoControl whose snapshot encodes the
 * frame shown at that moment, a FlashControl (off or auto), and, unless the property
 * supports.recording is "false" (see Manager), a RecordControl that captures a frame every
 * FRAME_MS while recording and the player is started, and on commit writes them as a clip in
 * ClipPlayer's format.
 */
final class CameraPlayer extends DevicePlayer {

	static final int WIDTH = 320;
	static final int HEIGHT = 240;
	static final int FRAME_MS = 200;

	/**
	 * bits of the seven segments each digit lights: top, top right, bottom right, bottom,
	 * bottom left, top left, middle
	 */
	private static final int[] SEGMENTS = { 0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F };

	private final long switchedOn = System.currentTimeMillis();
	/** null for a camera that cannot record */
	private final Recorder recorder;

	CameraPlayer(boolean canRecord) {
		super(WIDTH, HEIGHT);
		recorder = canRecord ? new Recorder() : null;
		Flash flash = new Flash();
		controls = canRecord ? new Control[] { video, flash, recorder } : new Control[] { video, flash };
	}

	public long getDuration() {
		return TIME_UNKNOWN;
	}

	public String getContentType() {
		return ClipPlayer.CONTENT_TYPE;
	}

	BufferedImage frameNow() {
		long number = (System.currentTimeMillis() - switchedOn) / FRAME_MS;
		BufferedImage frame = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = frame.createGraphics();
		float hue = (number % 100) / 100f;
		g.setPaint(new GradientPaint(0, 0, Color.getHSBColor(hue, 0.8f, 0.9f), WIDTH, HEIGHT,
				Color.getHSBColor(hue + 0.5f, 0.8f, 0.4f)));
		g.fillRect(0, 0, WIDTH, HEIGHT);
		g.setColor(Color.white);
		g.fillRect((int) (number * 8 % WIDTH), 0, 4, HEIGHT);
		String digits = String.valueOf(number);
		for (int i = 0; i < digits.length(); i++) {
			int lit = SEGMENTS[digits.charAt(i) - '0'];
			int x = 10 + i * 18;
			int y = 10;
			if ((lit & 1) != 0) g.fillRect(x, y, 12, 2);
			if ((lit & 2) != 0) g.fillRect(x + 10, y, 2, 12);
			if ((lit & 4) != 0) g.fillRect(x + 10, y + 12, 2, 12);
			if ((lit & 8) != 0) g.fillRect(x, y + 22, 12, 2);
			if ((lit & 16) != 0) g.fillRect(x, y + 12, 2, 12);
			if ((lit & 32) != 0) g.fillRect(x, y, 2, 12);
			if ((lit & 64) != 0) g.fillRect(x, y + 11, 12, 2);
		}
		g.dispose();
		return frame;
	}

	void closed() {
		if (recorder != null) {
			synchronized (recorder) {
				recorder.thread = null;
			}
		}
	}

	final class Flash implements FlashControl {
		private int mode = OFF;

		public int getMode() {
			return mode;
		}

		public void setMode(int mode) {
			if (mode != OFF && mode != AUTO) {
				throw new IllegalArgumentException("flash mode " + mode);
			}
			this.mode = mode;
		}
	}

	final class Recorder implements RecordControl, Runnable {
		private OutputStream stream;
		private int sizeLimit = Integer.MAX_VALUE;
		/** the JPEG of each frame recorded */
		private final Vector frames = new Vector();
		/** the bytes the clip of these frames takes */
		private int size = ClipPlayer.HEADER_SIZE;
		/** the thread capturing frames while recording, else null */
		Thread thread;

		public synchronized void setRecordStream(OutputStream stream) {
			if (stream == null) {
				throw new IllegalArgumentException("no stream");
			}
			this.stream = stream;
		}

		public synchronized int setRecordSizeLimit(int size) throws MediaException {
			if (size <= 0) {
				throw new IllegalArgumentException("size limit " + size);
			}
			sizeLimit = size;
			return size;
		}

		public void startRecord() {
			synchronized (this) {
				if (thread != null) {
					return;
				}
				if (stream == null) {
					throw new IllegalStateException("no record stream set");
				}
				thread = new Thread(this);
				thread.start();
			}
			fire(PlayerListener.RECORD_STARTED, Long.valueOf(getMediaTime()));
		}

		public void stopRecord() {
			synchronized (this) {
				if (thread == null) {
					return;
				}
				thread = null;
			}
			fire(PlayerListener.RECORD_STOPPED, Long.valueOf(getMediaTime()));
		}

		/** writes the frames recorded so far; a new record stream must be set to record again */
		public void commit() throws IOException {
			stopRecord();
			Vector recorded;
			OutputStream out;
			synchronized (this) {
				if (stream == null) {
					throw new IllegalStateException("no record stream set");
				}
				recorded = (Vector) frames.clone();
				out = stream;
				frames.removeAllElements();
				size = ClipPlayer.HEADER_SIZE;
				stream = null;
			}
			ClipPlayer.write(out, FRAME_MS, WIDTH, HEIGHT, recorded);
		}

		public String getContentType() {
			return ClipPlayer.CONTENT_TYPE;
		}

		public void run() {
			for (long next = System.currentTimeMillis(); ; next += FRAME_MS) {
				synchronized (this) {
					if (thread != Thread.currentThread()) {
						return;
					}
				}
				if (getState() == STARTED) {
					byte[] jpeg;
					try {
						jpeg = encode(frameNow(), "encoding=jpeg");
					} catch (MediaException e) {
						fire(PlayerListener.ERROR, e.getMessage());
						return;
					}
					boolean full;
					synchronized (this) {
						if (thread != Thread.currentThread()) {
							return;
						}
						full = size + 4 + jpeg.length > sizeLimit;
						if (!full) {
							frames.addElement(jpeg);
							size += 4 + jpeg.length;
						}
					}
					if (full) {
						stopRecord();
						return;
					}
				}
				try {
					Thread.sleep(Math.max(0, next + FRAME_MS - System.currentTimeMillis()));
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}
}

package javax.microedition.media;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.media.control.VolumeControl;

/**
 * Stand-in for the phone's video player behind Manager.createPlayer(InputStream, type), for the
 * clips the camera stand-in records (content type video/x-jpeg-frames). A clip is, in big-endian
 * ints: the bytes "JFRM", the width, the height, the milliseconds each frame lasts, the number of
 * frames, then per frame its length and its bytes as a JPEG picture. It plays in real time: the
 * media time runs while started, and at the end the player stops and sends END_OF_MEDIA. Its
 * VolumeControl keeps a level of 0 to 100; the host plays no sound.
 */
final class ClipPlayer extends DevicePlayer {

	static final String CONTENT_TYPE = "video/x-jpeg-frames";
	static final int HEADER_SIZE = 20;
	private static final int MAGIC = 0x4A46524D;

	private final int frameMillis;
	private final byte[][] frames;
	/** the thread waiting for the end of media while started */
	private Thread clock;

	ClipPlayer(InputStream stream) throws IOException, MediaException {
		this(new DataInputStream(stream));
	}

	private ClipPlayer(DataInputStream in) throws IOException, MediaException {
		super(readHeader(in), in.readInt());
		frameMillis = in.readInt();
		frames = new byte[in.readInt()][];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = new byte[in.readInt()];
			in.readFully(frames[i]);
		}
		controls = new Control[] { video, new Volume() };
	}

	/** checks the magic and reads the width; the height follows */
	private static int readHeader(DataInputStream in) throws IOException, MediaException {
		if (in.readInt() != MAGIC) {
			throw new MediaException("not a " + CONTENT_TYPE + " clip");
		}
		return in.readInt();
	}

	static void write(OutputStream stream, int frameMillis, int width, int height, Vector frames)
			throws IOException {
		DataOutputStream out = new DataOutputStream(stream);
		out.writeInt(MAGIC);
		out.writeInt(width);
		out.writeInt(height);
		out.writeInt(frameMillis);
		out.writeInt(frames.size());
		for (int i = 0; i < frames.size(); i++) {
			byte[] frame = (byte[]) frames.elementAt(i);
			out.writeInt(frame.length);
			out.write(frame);
		}
		out.flush();
	}

	public long getDuration() {
		return (long) frames.length * frameMillis * 1000;
	}

	public long getMediaTime() {
		return Math.min(super.getMediaTime(), getDuration());
	}

	public String getContentType() {
		return CONTENT_TYPE;
	}

	BufferedImage frameNow() throws MediaException {
		if (frames.length == 0) {
			throw new MediaException("empty clip");
		}
		int index = (int) Math.min(frames.length - 1, getMediaTime() / 1000 / frameMillis);
		try {
			return ImageIO.read(new ByteArrayInputStream(frames[index]));
		} catch (IOException e) {
			throw new MediaException(e.getMessage());
		}
	}

	/** a start at the end plays again from the beginning */
	void starting() throws MediaException {
		if (getMediaTime() >= getDuration()) {
			setMediaTime(0);
		}
		clock = new Thread() {
			public void run() {
				waitForEnd(this);
			}
		};
		clock.start();
	}

	private void waitForEnd(Thread self) {
		while (true) {
			long left;
			synchronized (this) {
				if (clock != self || getState() != STARTED) {
					return;
				}
				left = getDuration() - getMediaTime();
				if (left <= 0) {
					halt();
					break;
				}
			}
			try {
				Thread.sleep(left / 1000 + 1);
			} catch (InterruptedException e) {
				return;
			}
		}
		fire(PlayerListener.END_OF_MEDIA, Long.valueOf(getDuration()));
	}

	final class Volume implements VolumeControl {
		private int level = 100;
		private boolean muted;

		public void setMute(boolean mute) {
			if (mute != muted) {
				muted = mute;
				fire(PlayerListener.VOLUME_CHANGED, this);
			}
		}

		public boolean isMuted() {
			return muted;
		}

		public int setLevel(int level) {
			level = Math.max(0, Math.min(100, level));
			if (level != this.level) {
				this.level = level;
				fire(PlayerListener.VOLUME_CHANGED, this);
			}
			return level;
		}

		public int getLevel() {
			return level;
		}
	}
}

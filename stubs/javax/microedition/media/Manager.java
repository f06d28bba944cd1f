package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for JSR-135's Manager (microemu-midp's knows no camera and plays no video). It gives
 * the camera stand-in (CameraPlayer) for "capture://video" and "capture://audio_video", and a
 * player (ClipPlayer) for a clip that camera recorded.
 *
 * Device properties it reads:
 * - supports.video.capture: "false" means the device has no camera; the capture locators then
 *   fail with a MediaException.
 * - supports.recording: "false" gives a camera that cannot record (its players have no
 *   RecordControl); any other value, or none, lets both capture locators record.
 */
public final class Manager {

	private Manager() {
	}

	public static Player createPlayer(String locator) throws IOException, MediaException {
		if (locator == null) {
			throw new IllegalArgumentException("no locator");
		}
		if (!locator.equals("capture://video") && !locator.equals("capture://audio_video")) {
			throw new MediaException("no player for " + locator);
		}
		if ("false".equals(System.getProperty("supports.video.capture"))) {
			throw new MediaException("no camera");
		}
		return new CameraPlayer(!"false".equals(System.getProperty("supports.recording")));
	}

	/**
	 * The stream must hold a clip in the camera's format (see ClipPlayer); it is read at once.
	 */
	public static Player createPlayer(InputStream stream, String type) throws IOException,
			MediaException {
		if (stream == null) {
			throw new IllegalArgumentException("no stream");
		}
		return new ClipPlayer(stream);
	}
}

package javax.microedition.media;

/**
 * Stand-in for JSR-135's PlayerListener: microemu-midp's events plus the recording events
 * (RECORD_STARTED, RECORD_STOPPED) that its MIDP subset lacks and the camera stand-in sends.
 */
public interface PlayerListener {

	public static final String STARTED = "started";
	public static final String STOPPED = "stopped";
	public static final String END_OF_MEDIA = "endOfMedia";
	public static final String DURATION_UPDATED = "durationUpdated";
	public static final String DEVICE_UNAVAILABLE = "deviceUnavailable";
	public static final String DEVICE_AVAILABLE = "deviceAvailable";
	public static final String VOLUME_CHANGED = "volumeChanged";
	public static final String ERROR = "error";
	public static final String CLOSED = "closed";
	public static final String RECORD_STARTED = "recordStarted";
	public static final String RECORD_STOPPED = "recordStopped";

	public void playerUpdate(Player player, String event, Object eventData);
}

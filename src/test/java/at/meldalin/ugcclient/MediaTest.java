/*
 * Takes photos and records videos through CapturePic and RecordVideo with the emulated camera,
 * going from Home to the upload options. Each test starts its own server and MIDlet through
 * home(). The camera's abilities come from system properties that are set before the start and put
 * back in @After. The chosen media lands in the ViewManager's contentmanager, and content() reads
 * it as the single entry whose bytes, type, MIME type and path are checked.
 */
package at.meldalin.ugcclient;

import static at.meldalin.framework.gui.core.App.*;
import static org.junit.Assert.*;

import at.meldalin.app.gui.data.NGPlayerManger;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.ugcclient.core.Configuration;
import at.meldalin.ugcclient.data.ContentObject;
import at.meldalin.ugcclient.views.CapturePic;
import at.meldalin.ugcclient.views.Home;
import at.meldalin.ugcclient.views.IntroTour;
import at.meldalin.ugcclient.views.RecordVideo;
import at.meldalin.ugcclient.views.UploadOptions;
import at.meldalin.ugcclient.views.View;
import at.meldalin.ugcclient.views.ViewManager;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import javax.microedition.amms.control.camera.FlashControl;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;

/**
 * Taking a photo and recording a video with the camera stand-in, from Home to the upload options.
 */
public class MediaTest {

	@After
	public void stopServer() throws Exception {
		// Restores the camera properties to their defaults, since a test may have cleared or set
		// them. The snapshot encodings go back to JPEG at 320x240.
		System.clearProperty("supports.recording");
		System.clearProperty("supports.video.capture");
		System.setProperty("video.snapshot.encodings", "encoding=jpeg&width=320&height=240");
		if (server != null)
			server.stop();
		// With no server set, a later start() points the MIDlet at port 1.
		server = null;
	}

	/** Logs in, leaves the tour for Home and waits for the server's directories. */
	private ViewManager home() throws Exception {
		startServer(settings());
		start();
		waitForView(IntroTour.class);
		press(GUIManager.LSK);
		waitForView(Home.class);
		waitFor(() -> Configuration.configuration.gotcardpicdir);
		// viewManager is protected in View, so it is read by reflection from whichever view is on
		// top.
		return (ViewManager) field(View.class, "viewManager").get(top());
	}

	private static void waitForView(Class<?> c) throws Exception {
		waitFor(() -> c.isInstance(top()));
	}

	private static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private ContentObject content(ViewManager vm) {
		// Exactly one content object must have been picked for the upload.
		assertEquals(1, vm.contentmanager.size());
		return (ContentObject) vm.contentmanager.elementAt(0);
	}

	@Test
	public void photoAbbrechenReturnsHomeThenPhotoWithFlashReachesUploadOptions() throws Exception {
		ViewManager vm = home();
		press(GUIManager.LSK); // "Foto aufnehmen" has the focus
		waitForView(CapturePic.class);
		// RSK cancels the photo and returns to Home. A second LSK then opens a new CapturePic.
		press(GUIManager.RSK);
		waitForView(Home.class);
		press(GUIManager.LSK);
		waitForView(CapturePic.class);
		assertTrue(texts(top()).contains("Aufnahme"));
		// '#' switches the flash. After one press, the camera player inside the snapshot component
		// must be in FlashControl.AUTO.
		press('#');
		Player camera = (Player) field(NGPlayerManger.class, "player").get(field(CapturePic.class, "snapshot").get(top()));
		assertEquals(FlashControl.AUTO, ((FlashControl) camera.getControl("FlashControl")).getMode());
		// LSK takes the photo and goes on to the upload options.
		press(GUIManager.LSK);
		waitForView(UploadOptions.class);
		ContentObject photo = content(vm);
		byte[] data = photo.getContentdata();
		// The data must start with the JPEG start-of-image marker FF D8, and the stored size must
		// match the array.
		assertTrue(data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8);
		assertEquals(data.length, photo.getSize());
		// Type 1 is a photo; the video test expects 2.
		assertEquals(1, photo.getType());
		assertEquals("image/jpeg", photo.getMimetype());
		assertEquals("file:///e/photos/" + photo.getFilename(), photo.getPath());
		assertTrue(photo.getPath().endsWith(".jpg"));
	}

	@Test
	public void withoutSnapshotEncodingsThePhotoIsPng() throws Exception {
		// With no snapshot encodings reported, the photo must be stored as PNG.
		System.clearProperty("video.snapshot.encodings");
		ViewManager vm = home();
		press(GUIManager.LSK);
		waitForView(CapturePic.class);
		press(GUIManager.LSK);
		waitForView(UploadOptions.class);
		assertEquals("image/png", content(vm).getMimetype());
	}

	@Test
	public void withoutCameraThePhotoAndVideoViewsOpenAndLeadBackHome() throws Exception {
		// The platform reports no video capture, so both camera views must open without a camera.
		System.setProperty("supports.video.capture", "false");
		home();
		press(GUIManager.LSK);
		waitForView(CapturePic.class);
		// The flash key must not fail without a camera. RSK then goes back to Home.
		press('#', GUIManager.RSK);
		waitForView(Home.class);
		// DOWN moves the focus to the video button.
		press(GUIManager.DOWN, GUIManager.LSK);
		waitForView(RecordVideo.class);
		// Without a camera, the only soft key is Zurück, on the left.
		waitForText("Zurück");
		press(GUIManager.LSK);
		waitForView(Home.class);
		assertFalse(log(), log().contains("NullPointerException"));
	}

	@Test
	public void videoReachesUploadOptions() throws Exception {
		ViewManager vm = home();
		press(GUIManager.DOWN, GUIManager.LSK);
		waitForView(RecordVideo.class);
		// The first LSK starts recording, and the left key turns into Stop. After a second of
		// recording, the next LSK stops it.
		press(GUIManager.LSK);
		waitForText("Stop");
		Thread.sleep(1000);
		press(GUIManager.LSK);
		waitForView(UploadOptions.class);
		ContentObject video = content(vm);
		byte[] clip = video.getContentdata();
		// ByteBuffer reads the int at byte 16 of the clip in big-endian order.
		assertTrue("frames recorded", ByteBuffer.wrap(clip).getInt(16) > 0);
		assertEquals(video.getContentdata().length, video.getSize());
		assertEquals(2, video.getType());
		assertEquals("video/x-jpeg-frames", video.getMimetype());
		assertEquals("file:///e/videos/" + video.getFilename(), video.getPath());
		// A recorded video gets its file name as its title.
		assertEquals(video.getFilename(), video.getTitle());
	}

	@Test
	public void cameraWithoutRecordingShowsZurueckWhichReturnsHome() throws Exception {
		// A camera that can't record still opens RecordVideo, which then offers only Zurück.
		System.setProperty("supports.recording", "false");
		home();
		press(GUIManager.DOWN, GUIManager.LSK);
		waitForView(RecordVideo.class);
		waitForText("Zurück");
		press(GUIManager.LSK);
		waitForView(Home.class);
	}
}

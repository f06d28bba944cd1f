/*
 * Tests the file choice view against files that are written into the emulator's folder c/photos,
 * under the shared temporary home, before the MIDlet starts. Each test starts a server and the
 * MIDlet and goes from the tour through Home to SelectFiles. There it marks entries with FIRE and
 * uploads them with LSK, and the uploaded bytes show up in App.uploads.
 */
package at.meldalin.ugcclient;

import static at.meldalin.framework.gui.core.App.*;
import static org.junit.Assert.*;

import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.ugcclient.core.UGCClient;
import at.meldalin.ugcclient.views.Home;
import at.meldalin.ugcclient.views.IntroTour;
import at.meldalin.ugcclient.views.SelectFiles;
import at.meldalin.ugcclient.views.UploadOptions;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Choosing files (view 5) from the phone's picture folder and uploading them.
 */
public class SelectFilesTest {

	@After
	public void stopServer() throws Exception {
		if (server != null)
			server.stop();
		server = null;
	}

	/** Starts against the server and goes from the tour to Home and on to "Datei auswählen". */
	private File openFiles(String... files) throws Exception {
		startServer(settings());
		File dir = new File(home, ".microemulator/filesystem/c/photos");
		// The home folder lasts as long as the JVM, so files from an earlier test are removed
		// first. Only the folder's direct entries are deleted.
		deleteFiles(dir);
		dir.mkdirs();
		for (String name : files) {
			// The length depends on the name, and the bytes come from a Random seeded with the
			// name's hash. So each file has its own fixed content.
			byte[] data = new byte[5000 + name.length()];
			new Random(name.hashCode()).nextBytes(data);
			Files.write(new File(dir, name).toPath(), data);
		}
		// The files are written before the start so that they are there for the MIDlet to find.
		start();
		waitFor(() -> top() instanceof IntroTour);
		press(GUIManager.LSK);
		openFromHome();
		return dir;
	}

	private void openFromHome() throws Exception {
		waitFor(() -> top() instanceof Home);
		// SelectFiles is Home's third button.
		press(GUIManager.DOWN, GUIManager.DOWN, GUIManager.FIRE);
		waitFor(() -> top() instanceof SelectFiles);
	}

	private static void deleteFiles(File dir) {
		File[] old = dir.listFiles();
		if (old != null)
			for (File f : old)
				f.delete();
	}

	@Test
	public void markedFileIsUploadedWithItsBytes() throws Exception {
		File photos = openFiles("a.jpg", "b.png");
		waitForText("[ ] a.jpg");
		waitForText("[ ] b.png");
		press(GUIManager.FIRE);
		waitForText("[x] ");
		// Which entry has the focus first is not fixed, so the test finds out which one FIRE
		// marked.
		String marked = texts(top()).contains("[x] a.jpg") ? "a.jpg" : "b.png";
		assertTrue(texts(top()).contains("[ ] " + (marked.equals("a.jpg") ? "b.png" : "a.jpg")));
		press(GUIManager.LSK);
		waitFor(() -> top() instanceof UploadOptions);
		press(GUIManager.LSK);
		waitForText("Upload abgeschlossen");
		// The filter leaves out .properties files in the folder, so only the uploaded data is
		// counted.
		File[] stored = uploads.listFiles((d, n) -> !n.endsWith(".properties"));
		assertEquals(1, stored.length);
		assertArrayEquals(Files.readAllBytes(new File(photos, marked).toPath()), Files.readAllBytes(stored[0].toPath()));
		// LSK after the upload returns to Home. The file then shows up unmarked, with
		// (hochgeladen) after its name.
		press(GUIManager.LSK);
		openFromHome();
		waitForText("[ ] " + marked + " (hochgeladen)");
	}

	@Test
	public void fileRemovedBeforeTheUploadEndsAsFailed() throws Exception {
		File photos = openFiles("a.jpg");
		waitForText("[ ] a.jpg");
		press(GUIManager.FIRE);
		waitForText("[x] a.jpg");
		press(GUIManager.LSK);
		waitFor(() -> top() instanceof UploadOptions);
		// The file vanishes after it was chosen but before the upload starts.
		new File(photos, "a.jpg").delete();
		press(GUIManager.LSK);
		waitForText("Upload fehlgeschlagen");
	}

	@Test
	public void emptyFolderListsNothingAndWeiterStaysRightSoftKeyGoesHome() throws Exception {
		openFiles();
		UGCClient client = (UGCClient) MIDletBridge.getCurrentMIDlet();
		// scanRequested turns false once the folder scan is done, so the empty list checked below
		// is final.
		waitFor(() -> !client.fileData.scanRequested);
		// Weiter with nothing marked keeps SelectFiles on top.
		press(GUIManager.LSK);
		assertTrue(top() instanceof SelectFiles);
		assertFalse(texts(top()).contains("[ ]"));
		press(GUIManager.RSK);
		waitFor(() -> top() instanceof Home);
	}
}

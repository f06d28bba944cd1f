/*
 * Checks components and image functions inside the running MIDlet, because lcdui images and the
 * GUIManager need it. The server and MIDlet start once for the whole class and share gm. Each test
 * pushes one component onto a new top layer through show(), presses keys with App.press, and reads
 * the events that the layer's sendEvent collected. image() codes each pixel's own column and row
 * into its colour, so sampled() can show which source pixel each output pixel was taken from.
 */
package at.meldalin.app.gui.data;

import static at.meldalin.framework.gui.core.App.*;
import static org.junit.Assert.*;

import at.meldalin.app.gui.data.TextComponents.NGTextField;
import at.meldalin.framework.gui.core.Calculation;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.Layer;
import at.meldalin.ugcclient.views.IntroTour;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VolumeControl;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The controls and image functions no view uses yet, in the running MIDlet (lcdui needs it).
 */
public class LibraryTest {

	static GUIManager gm;
	/**
	 * JUnit makes a new instance for each test, so every test starts with an empty list. A Vector
	 * is synchronized, so adds from any thread and reads in waitFor don't interleave.
	 */
	final Vector<Integer> events = new Vector<Integer>();

	@BeforeClass
	public static void startApp() throws Exception {
		// The server must run first, because start() writes its port into the JAD. With no server,
		// start() points the MIDlet at port 1.
		startServer(settings());
		gm = start();
		// Start-up is done once the tour view is on top, so the tests add their layers above it.
		waitFor(() -> top() instanceof IntroTour);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	/** a layer on top of the program that records what its elements send */
	Layer show(at.meldalin.framework.gui.data.Element e) {
		// show() makes this layer the element's actionlistener, so every event the element sends
		// lands in events in the order it was sent.
		Layer layer = new Layer(gm, 0) {
			public void sendEvent(int event) {
				events.add(event);
			}
		};
		e.actionlistener = layer;
		layer.addElement(e);
		// As the top layer it receives the keys. It has no command bar, so App.registered counts
		// it as ready at once.
		gm.addNewLayer(layer);
		return layer;
	}

	@Test
	public void videoPlayerPlaysRecordedClipToItsEndAndArrowsSetVolume() throws Exception {
		// Records about half a second from the camera into memory. commit ends the recording
		// before the camera is closed, and the clip is then played back from those bytes.
		Player camera = Manager.createPlayer("capture://video");
		camera.realize();
		RecordControl recorder = (RecordControl) camera.getControl("RecordControl");
		ByteArrayOutputStream clip = new ByteArrayOutputStream();
		recorder.setRecordStream(clip);
		camera.start();
		recorder.startRecord();
		Thread.sleep(500);
		recorder.commit();
		camera.close();
		Player player = Manager.createPlayer(new ByteArrayInputStream(clip.toByteArray()), "video/x-jpeg-frames");
		player.realize();
		show(new NGVideoPlayer(150, null, player));
		VolumeControl volume = (VolumeControl) player.getControl("VolumeControl");
		// Two volume steps down and one up must leave the level at 80.
		press(GUIManager.LEFT, GUIManager.LEFT, GUIManager.RIGHT);
		assertEquals(80, volume.getLevel());
		// EVENT_STARTED must be there as soon as press returns. EVENT_STOPPED comes only once the
		// clip has played to its end.
		press(GUIManager.FIRE);
		assertTrue(events.contains(NGVideoPlayer.EVENT_STARTED));
		waitFor(() -> events.contains(NGVideoPlayer.EVENT_STOPPED));
		// A player that reached the end of its media stops in PREFETCHED, with its media time
		// equal to its duration.
		assertEquals(Player.PREFETCHED, player.getState());
		assertTrue(player.getDuration() > 0);
		assertEquals(player.getDuration(), player.getMediaTime());
	}

	@Test
	public void selectionItemHandsItsRegisteredKeysToItsListener() throws Exception {
		show(new NGSelectionItem("Titel", GUIManager.plainsmall, null));
		// Key codes are the characters, so '1' is 49 and '3' is 51. Only '2' (50) is not passed on
		// to the listener.
		press('1', '2', '3');
		assertEquals("[49, 51]", events.toString());
	}

	@Test
	public void textFieldArrowsMoveTheCursorBetweenLines() throws Exception {
		NGTextField field = new NGTextField(2);
		show(field);
		// DOWN on an empty field must do nothing. The log check at the end catches a
		// NullPointerException from it.
		press(GUIManager.DOWN); // nothing typed yet
		// One press of each key from 2 to 9 types that key's first multi-tap letter. The text has
		// to wrap onto at least two lines for the offsets read below.
		press('2', '3', '4', '5', '6', '7', '8', '9');
		assertEquals("adgjmptw", field.getText());
		// after the first character of the last line, up keeps the cursor's pixel offset in the line above
		Field f = NGTextField.class.getDeclaredField("lineOffsets");
		f.setAccessible(true);
		int[] lines = (int[]) f.get(field);
		int last = lines[lines.length - 1], above = lines[lines.length - 2];
		// The cursor starts at the end of the text. length minus (last + 1) presses of LEFT put it
		// right after the first character of the last line.
		for (int i = last + 1; i < field.getText().length(); i++)
			press(GUIManager.LEFT);
		press(GUIManager.UP);
		String text = field.getText();
		// expected walks along the line above while the width from that line's start through the
		// character at expected stays within offset. For example, with a 7 px offset and 5 px
		// characters it stops one character in, at above + 1.
		int offset = GUIManager.plainmedium.stringWidth(text.substring(last, last + 1)), expected = above;
		while (GUIManager.plainmedium.stringWidth(text.substring(above, expected + 1)) <= offset)
			expected++;
		assertEquals(expected, field.getAbsoluteCursor());
		assertFalse(log(), log().contains("NullPointerException"));
	}

	static Image image(int w, int h) {
		int[] pixels = new int[w * h];
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = 0xFF000000 | (i % w) << 8 | i / w;
		return Image.createRGBImage(pixels, w, h, true);
	}

	/** the source column and row each pixel of the image holds, as image() coded them */
	static String sampled(Image img) {
		// getRGB, with the width as scan length, fills p row by row. In the string, each row
		// starts with '|' and each pixel shows as column,row.
		int[] p = new int[img.getWidth() * img.getHeight()];
		img.getRGB(p, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < p.length; i++)
			sb.append(i % img.getWidth() == 0 ? "|" : " ").append(p[i] >> 8 & 0xFF).append(',').append(p[i] & 0xFF);
		return sb.toString();
	}

	static byte[] jpeg(int w, int h) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Writes a black picture of the given size; only its JPEG structure and its dimensions are
		// used.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpeg", out);
		return out.toByteArray();
	}

	@Test(timeout = 60000)
	public void calculationTurnsScalesAndFindsThumbnails() throws Exception {
		Image src = image(3, 2);
		// 90 turns the image clockwise: the 3x2 source becomes 2x3, and output row 0 is source
		// column 0 read from the bottom row up. 270 turns it the other way.
		assertEquals("|0,1 0,0|1,1 1,0|2,1 2,0", sampled(Calculation.rotateImage(src, 90)));
		assertEquals("|2,1 1,1 0,1|2,0 1,0 0,0", sampled(Calculation.rotateImage(src, 180)));
		assertEquals("|2,0 2,1|1,0 1,1|0,0 0,1", sampled(Calculation.rotateImage(src, 270)));
		src = image(10, 5);
		// Scaling 10x5 down to 4x3, scale and scale2alt take column i*10/4 rounded down (0, 2, 5,
		// 7) and row j*5/3 (0, 1, 3). scale2 samples pixel centres instead: (i+0.5)*10/4 gives 1,
		// 3, 6, 8 and (j+0.5)*5/3 gives 0, 2, 4.
		assertEquals("|0,0 2,0 5,0 7,0|0,1 2,1 5,1 7,1|0,3 2,3 5,3 7,3", sampled(Calculation.scale(src, 4, 3)));
		assertEquals("|0,0 2,0 5,0 7,0|0,1 2,1 5,1 7,1|0,3 2,3 5,3 7,3", sampled(Calculation.scale2alt(src, 4, 3)));
		assertEquals("|1,0 3,0 6,0 8,0|1,2 3,2 6,2 8,2|1,4 3,4 6,4 8,4", sampled(Calculation.scale2(src, 4, 3)));
		// In a 1x6 gradient up to 255, green and blue rise from the top row down in five equal
		// steps of 255/5 = 51.
		assertEquals("|0,0|51,51|102,102|153,153|204,204|255,255", sampled(Calculation.colorGradiant(255, 1, 6)));

		byte[] outer = jpeg(40, 30);
		byte[] thumb = jpeg(8, 6);
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		// The file starts with the SOI marker, then an APP1 segment. That segment holds marker FF
		// E1, a big-endian length that counts its own two bytes, the six header bytes Exif\0\0 and
		// the thumbnail. The rest of the outer file follows it.
		file.write(outer, 0, 2);
		int length = 2 + 6 + thumb.length;
		file.write(new byte[] { (byte) 0xFF, (byte) 0xE1, (byte) (length >> 8), (byte) length, 'E', 'x', 'i', 'f', 0, 0 });
		file.write(thumb);
		file.write(outer, 2, outer.length - 2);
		Image found = Calculation.getThumbFromFile(new ByteArrayInputStream(file.toByteArray()));
		// The 8x6 thumbnail must be found, not the 40x30 outer picture.
		assertEquals("8x6", found.getWidth() + "x" + found.getHeight());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
		// A PNG has no thumbnail to find, and neither does a JPEG cut off after a few bytes.
		assertNull(Calculation.getThumbFromFile(new ByteArrayInputStream(png.toByteArray())));
		assertNull(Calculation.getThumbFromFile(new ByteArrayInputStream(new byte[] { (byte) 0xFF, (byte) 0xD8, 1, (byte) 0xFF })));

		// Decodes the 40x30 JPEG and resizes it to the requested 16x12.
		Image resized = Calculation.resizeImage(new ByteArrayInputStream(outer), 16, 12);
		assertEquals("16x12", resized.getWidth() + "x" + resized.getHeight());
	}
}

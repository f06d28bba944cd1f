/*
 * Drives Home, the head menu, About, the intro tour's form, quitting and the debug screen with key
 * presses, against a server and MIDlet started for each test. open() presses keys and waits for
 * the given view to be on top. focus() and value() read the focused element and what a closed
 * fold's header shows.
 */
package at.meldalin.ugcclient;

import static at.meldalin.framework.gui.core.App.*;
import static org.junit.Assert.*;

import at.meldalin.app.gui.data.NGFoldListHeader;
import at.meldalin.app.gui.data.TextComponents.NGTextField;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.ugcclient.views.About;
import at.meldalin.ugcclient.views.CapturePic;
import at.meldalin.ugcclient.views.HeadMenu;
import at.meldalin.ugcclient.views.Home;
import at.meldalin.ugcclient.views.IntroTour;
import at.meldalin.ugcclient.views.RecordVideo;
import at.meldalin.ugcclient.views.SelectFiles;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Home, the head menu, About, the intro tour, quitting and the debug screen, driven by the keys.
 */
public class ViewsTest {

	/**
	 * Short names for the two soft keys, FIRE and DOWN.
	 */
	private static final int L = GUIManager.LSK, R = GUIManager.RSK, FIRE = GUIManager.FIRE, DOWN = GUIManager.DOWN;

	@After
	public void stopServer() throws Exception {
		if (server != null)
			server.stop();
		server = null;
	}

	/** Starts against the server and skips the tour to Home. */
	private void home(String... jad) throws Exception {
		startServer(settings());
		// Extra JAD lines replace the project's values for the same key.
		start(jad);
		waitFor(() -> top() instanceof IntroTour);
		press(L);
		waitFor(() -> top() instanceof Home);
	}

	private void open(Class<?> view, int... keys) throws Exception {
		press(keys);
		waitFor(() -> view.isInstance(top()));
	}

	@Test
	public void homeButtonsOpenPhotoVideoAndFiles() throws Exception {
		home();
		// FIRE on the first button, which has the focus, opens the photo view. R returns to Home
		// each time, and one or two DOWNs reach the video and file buttons.
		open(CapturePic.class, FIRE);
		open(Home.class, R);
		open(RecordVideo.class, DOWN, FIRE);
		open(Home.class, R);
		open(SelectFiles.class, DOWN, DOWN, FIRE);
	}

	@Test
	public void withoutVideoHomeOffersNoVideo() throws Exception {
		// Without video, Home has one button fewer, so a single DOWN reaches the file choice.
		home("EnableVideo: false");
		assertFalse(texts(top()).contains("Video aufnehmen"));
		open(SelectFiles.class, DOWN, FIRE);
	}

	@Test
	public void headMenuOpensAboutWithTheVersionOfTheSettingsZurueckComesBackOkGoesHome() throws Exception {
		home("MIDlet-Version: 2.5");
		// RIGHT and LEFT both open the head menu from Home, and R closes it.
		open(HeadMenu.class, GUIManager.RIGHT);
		open(Home.class, R);
		open(HeadMenu.class, GUIManager.LEFT);
		// Five steps right move to the About entry, which FIRE opens.
		open(About.class, GUIManager.RIGHT, GUIManager.RIGHT, GUIManager.RIGHT, GUIManager.RIGHT, GUIManager.RIGHT, FIRE);
		assertTrue(texts(top()).contains("2.5"));
		// From About, RIGHT opens the head menu again and R leaves it back to About. L is OK there
		// and goes to Home.
		open(HeadMenu.class, GUIManager.RIGHT);
		open(About.class, R);
		open(Home.class, L);
	}

	@Test
	public void tourWalksItsSixStepsAndItsForm() throws Exception {
		startServer(settings());
		start();
		waitForText("Erste Schritte");
		press(R);
		waitForText("Nach links und rechts scrollen");
		// Each R moves the tour on by one step and shows that step's text.
		press(R);
		waitForText("Nach oben und unten scrollen");
		press(R);
		waitForText("Objekt auswählen");
		press(FIRE); // the title fold opens
		waitForText("Objekte schließen");
		assertTrue(focus() instanceof NGTextField);
		press('4', '4', '3', '3', R); // "he", then "Löschen"
		assertEquals("h", ((NGTextField) focus()).getText());
		press(FIRE, DOWN, DOWN, FIRE); // closes; the access fold opens
		// The radio group's grandparent is the scrolling form.
		Element radios = (Element) focus(), form = radios.getParent().getParent();
		// the form is too small for all folds: it moves the focus into view
		assertTrue(radios.getAbsY() >= form.getAbsY() && radios.getAbsY() + radios.ysize <= form.getAbsY() + form.ysize);
		press(DOWN, R, FIRE); // "Privat" selected; closes
		assertEquals("Privat", value(focus()));
		press(R);
		waitForText("Die Einführung ist abgeschlossen, wählen Sie \"Weiter\" um die Sample Share zu verwenden!");
		// R on the last step leaves the tour for Home.
		open(Home.class, R);
	}

	@Test
	public void multiTapTypesTwoLettersTheClosedHeaderShowsThem() throws Exception {
		startServer(settings());
		start();
		waitFor(() -> top() instanceof IntroTour);
		// Three R presses reach the step with the form. FIRE opens its title fold and puts the
		// text field in focus.
		press(R, R, R, FIRE);
		NGTextField field = (NGTextField) focus();
		press('2', '3', '3'); // a; d, then e within the second
		assertEquals("ae", field.getText());
		hold('2', () -> field.getText().equals("ae2")); // a long press types the digit
		press('2'); // a tap right after it is a new letter
		assertEquals("ae2a", field.getText());
		// FIRE closes the fold, and its header then shows the typed text.
		press(FIRE);
		assertEquals("ae2a", value(focus()));
	}

	@Test
	public void beendenAsksNeinStaysJaQuits() throws Exception {
		home();
		// R on Home asks before quitting. R answers Nein, while R followed by L answers Ja.
		press(R);
		waitForText("Wollen Sie das Programm Sample Share beenden?");
		open(Home.class, R);
		press(R, L);
		waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof at.meldalin.ugcclient.core.UGCClient));
	}

	@Test
	public void starThenEightShowsTheDebugLogUntilAKey() throws Exception {
		// Runs without a server; * and then 8 go straight to the GUIManager during start-up.
		GUIManager gm = start();
		press('*', '8');
		Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		// The debug screen replaces the GUIManager as the Display's current screen.
		waitFor(() -> display.getCurrent() != gm);
		// keyReleased is protected in Canvas, so it is called by reflection on the debug screen
		// with key '5'. That key closes the debug screen, and the GUIManager comes back.
		Method key = Canvas.class.getDeclaredMethod("keyReleased", int.class);
		key.setAccessible(true);
		key.invoke(display.getCurrent(), (int) '5');
		waitFor(() -> display.getCurrent() == gm);
	}

	private static Object focus() {
		return GUIManager.getInstance().getFocusElement();
	}

	/** What a fold's header shows while closed. */
	private static Object value(Object header) throws Exception {
		// getValue is private in NGFoldListHeader.
		Method m = NGFoldListHeader.class.getDeclaredMethod("getValue");
		m.setAccessible(true);
		return m.invoke(header);
	}
}

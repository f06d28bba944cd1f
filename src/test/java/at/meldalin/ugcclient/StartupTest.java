/*
 * Runs the MIDlet's start-up against a server set up for each test and checks the popup for each
 * case. start() clears the cached suite, so each run begins as a first start, while restart()
 * keeps what was stored. quit() holds once the current MIDlet is no longer the UGCClient.
 */
package at.meldalin.ugcclient;

import static at.meldalin.framework.gui.core.App.*;
import static org.junit.Assert.*;

import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.ugcclient.core.Configuration;
import at.meldalin.ugcclient.views.Home;
import at.meldalin.ugcclient.views.Intro;
import at.meldalin.ugcclient.views.IntroTour;

import java.util.Properties;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Start-up against the server stand-in: the splash, log-in, identification and the popups NetInit
 * shows.
 */
public class StartupTest {

	@After
	public void stopServer() throws Exception {
		if (server != null)
			server.stop();
		server = null;
	}

	private boolean quit() {
		return !(MIDletBridge.getCurrentMIDlet() instanceof at.meldalin.ugcclient.core.UGCClient);
	}

	@Test
	public void knownSubscriberReachesTourThenHomeOnceTourWasSeen() throws Exception {
		startServer(settings());
		start();
		// The Intro splash is the bottom layer as soon as start() returns.
		assertTrue(layers().firstElement() instanceof Intro);
		waitFor(() -> top() instanceof IntroTour);
		waitForText("Erste Schritte");
		press(GUIManager.RSK); // step 2 stores showtour=false
		waitForText("Nach links und rechts scrollen");
		// restart keeps the stored records, so the tour that was already seen is skipped and Home
		// comes up.
		restart();
		waitFor(() -> top() instanceof Home);
	}

	@Test
	public void noServerShowsKeineVerbindungAndOkQuits() throws Exception {
		// No server runs, so the MIDlet is pointed at port 1 and shows Lade... until the
		// connection fails.
		start();
		Object intro = layers().firstElement();
		assertTrue(intro instanceof Intro);
		assertTrue(texts(intro).contains("Lade..."));
		waitForText("Keine Verbindung");
		press(GUIManager.LSK);
		waitFor(this::quit);
	}

	@Test
	public void unknownSubscriberIsNotIdentifiedAndOkGoesOn() throws Exception {
		startServer(settings());
		// This JAD line overrides the project's MobileId, and the server answers it with the Nicht
		// erkannt popup.
		start("MobileId: 430000000000");
		waitForText("Nicht erkannt");
		press(GUIManager.LSK);
		waitFor(() -> top() instanceof IntroTour);
	}

	@Test
	public void roamingSubscriberIsWarnedAndOkGoesOn() throws Exception {
		startServer(settings());
		start("MobileId: 436649876543");
		waitForText("Roaming Info");
		press(GUIManager.LSK);
		waitFor(() -> top() instanceof IntroTour);
	}

	@Test
	public void olderNetVersionOffersUpdateNeinGoesOnMandatoryQuits() throws Exception {
		Properties p = settings();
		// The server reports net version 3, and the MIDlet offers an update.
		p.setProperty("version.net", "3");
		startServer(p);
		start();
		waitForText("Update");
		// the user answers after the identification arrived
		waitFor(() -> Configuration.configuration.identified);
		// RSK answers Nein, and the start goes on to the tour.
		press(GUIManager.RSK);
		waitFor(() -> top() instanceof IntroTour);
		server.stop();
		// Once the update is mandatory, Nein quits the MIDlet.
		p.setProperty("version.mandatory", "true");
		startServer(p);
		start();
		waitForText("Jetzt herunterladen?");
		press(GUIManager.RSK);
		waitFor(this::quit);
	}
}

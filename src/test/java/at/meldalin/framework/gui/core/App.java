package at.meldalin.framework.gui.core;

import at.meldalin.app.gui.data.NGCommandBar;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.framework.gui.data.Layer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.Callable;

import server.UgcServer;

/**
 * Runs the real MIDlet in headless MicroEmulator against the server stand-in on 127.0.0.1 with an
 * ephemeral port, presses keys on the GUIManager and reads what its layers show.
 */
public class App {

	public static File home;
	public static File uploads;
	public static UgcServer server;

	/** The server's sample settings with a free port and a fresh upload folder. */
	public static Properties settings() throws Exception {
		Properties p = new Properties();
		p.load(new InputStreamReader(new FileInputStream("stubs/server/server.properties"), "UTF-8"));
		p.setProperty("port", "0");
		if (home == null) {
			home = Files.createTempDirectory("ugc").toFile();
			System.setProperty("user.home", home.getPath());
		}
		uploads = new File(home, "uploads");
		p.setProperty("uploads", uploads.getPath());
		return p;
	}

	public static void startServer(Properties p) throws Exception {
		server = new UgcServer(p);
		server.start();
	}

	/**
	 * Starts the MIDlet with the project's JAD, pointed at the server, and the given JAD values
	 * ("Key: value" lines) over it.
	 */
	public static GUIManager start(String... jadLines) throws Exception {
		settings();
		File[] suites = new File(home, ".microemulator").listFiles((d, n) -> n.startsWith("suite"));
		if (suites != null)
			for (File f : suites)
				deleteTree(f);
		return restart(jadLines);
	}

	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				deleteTree(c);
		f.delete();
	}

	/** Starts the MIDlet again with what the last run cached. */
	public static GUIManager restart(String... jadLines) throws Exception {
		if (org.microemu.MIDletBridge.getCurrentMIDlet() instanceof at.meldalin.ugcclient.core.UGCClient)
			((at.meldalin.ugcclient.core.UGCClient) org.microemu.MIDletBridge.getCurrentMIDlet()).quit();
		Vector<String> lines = new Vector<String>();
		lines.add("Server: 127.0.0.1:" + (server == null ? 1 : server.getPort()));
		lines.addAll(java.util.Arrays.asList(jadLines));
		StringBuilder jad = new StringBuilder();
		for (String line : Files.readAllLines(new File("ugcclient.jad").toPath()))
			if (!lines.stream().anyMatch(l -> l.startsWith(line.substring(0, line.indexOf(':') + 1))))
				jad.append(line).append('\n');
		for (String line : lines)
			jad.append(line).append('\n');
		File file = new File(home, "app.jad");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(jad.toString().getBytes("UTF-8"));
		}
		Field instance = GUIManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		org.microemu.app.Headless.main(new String[] { "--rms", "file", "--appclassloader", "system", "--impl",
				"org.microemu.cldc.file.FileSystem", "--propertiesjad", file.getPath(),
				"at.meldalin.ugcclient.core.UGCClient" });
		waitFor(() -> GUIManager.getInstance() != null && layers().size() > 0);
		return GUIManager.getInstance();
	}

	public static Vector layers() throws Exception {
		Field f = GUIManager.class.getDeclaredField("layers");
		f.setAccessible(true);
		Vector v = (Vector) f.get(GUIManager.getInstance());
		return v == null ? new Vector() : v;
	}

	public static Layer top() throws Exception {
		// none for a moment while one view replaces another
		return layers().isEmpty() ? null : (Layer) layers().lastElement();
	}

	/** Waits up to 20 s for the condition. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!holds(condition)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out; top layer shows: " + (layers().isEmpty() ? "" : texts(top())));
			Thread.sleep(50);
		}
	}

	/** A condition that throws, as top() between two views, does not hold yet. */
	private static boolean holds(Callable<Boolean> condition) {
		try {
			return condition.call();
		} catch (Exception e) {
			return false;
		}
	}

	/** Waits until the top layer shows the text. */
	public static void waitForText(String text) throws Exception {
		waitFor(() -> !layers().isEmpty() && texts(top()).contains(text));
	}

	/** Presses and releases the keys as the phone does, each once the top layer took its keys. */
	public static void press(int... keys) throws Exception {
		GUIManager gm = GUIManager.getInstance();
		for (int key : keys) {
			waitFor(App::registered);
			gm.keyPressed(key);
			gm.keyReleased(key);
			Thread.sleep(150);
		}
	}

	/** Holds the key down until the condition holds, and lets it go a moment later, as a thumb does. */
	public static void hold(int key, Callable<Boolean> until) throws Exception {
		GUIManager.getInstance().keyPressed(key);
		waitFor(until);
		Thread.sleep(300);
		GUIManager.getInstance().keyReleased(key);
	}

	/**
	 * GUIManager stacks a layer before the layer registers its keys; a layer with a command bar
	 * has done so once the bar holds the left soft key.
	 */
	private static boolean registered() throws Exception {
		Layer layer = top();
		for (int i = 0; i < layer.size(); i++)
			if (layer.elementAt(i) instanceof NGCommandBar && layer.getRegisterElement(GUIManager.LSK) != layer.elementAt(i))
				return false;
		return true;
	}

	/** The program's debug log. */
	public static String log() throws Exception {
		Field f = at.meldalin.framework.debug.Debug.class.getDeclaredField("log");
		f.setAccessible(true);
		return f.get(null).toString();
	}

	/** Every text an element and its children hold, one a line. */
	public static String texts(Object o) throws Exception {
		StringBuilder sb = new StringBuilder();
		collect(o, sb);
		return sb.toString();
	}

	private static void collect(Object o, StringBuilder sb) throws Exception {
		if (o instanceof String) {
			sb.append(o).append('\n');
			return;
		}
		for (Class<?> c = o.getClass(); c != Object.class; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields()) {
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers()))
					continue;
				f.setAccessible(true);
				Object v = f.get(o);
				if (v instanceof String)
					sb.append(v).append('\n');
				else if (v instanceof Vector && !(v instanceof Element))
					for (Object e : ((Vector<?>) v).toArray())
						if (e instanceof Element || e instanceof String || e instanceof at.meldalin.app.gui.data.TextEntry)
							collect(e, sb);
			}
	}
}

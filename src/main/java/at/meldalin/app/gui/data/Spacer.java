/*
 * A layout element that only reserves space. Its colour constructors make it fill its area with
 * one colour. It offers no focus target and consumes no keys or events.
 */
package at.meldalin.app.gui.data;

import at.meldalin.framework.gui.core.FocusInfo;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.Element;

import javax.microedition.lcdui.Graphics;

public class Spacer extends Element {

	/**
	 * Only the colour constructors set colored. The four-argument constructor leaves it false, so
	 * paint draws nothing.
	 */
	private boolean colored;
	private int color;

	public Spacer(int sizetype, int size, int foreignsizetype, int foreignsize) {
		// No action listener is passed, since a spacer sends no events.
		super(sizetype, size, foreignsizetype, foreignsize, null);
	}

	public Spacer(int size, int color) {
		this(GUIManager.SIZE_FIX, size, 0, 0, color);
	}

	public Spacer(int sizetype, int size, int foreignsizetype, int foreignsize, int color) {
		this(sizetype, size, foreignsizetype, foreignsize);
		this.color = color;
		colored = true;
	}

	protected void paint(Graphics g, int ax, int ay) {
		if (colored) {
			g.setColor(color);
			g.fillRect(x + ax, y + ay, xsize, ysize);
		}

	}

	/**
	 * Returning null means this element offers no focus target in any direction.
	 */
	public Element findNextFocusElement(final int direction,
			final FocusInfo focusinfo) {

		return null;
	}

	public boolean keyRepeated(int keyCode) {
		return false;
	}

	public boolean keyReleased(int keyCode) {
		return false;
	}

	public boolean keyPressed(int keyCode) {
		return false;
	}

	public boolean doEvent(int action) {
		return false;
	}

}

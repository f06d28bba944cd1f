package at.meldalin.app.gui.data;

import at.meldalin.framework.gui.core.FocusInfo;
import at.meldalin.framework.gui.data.Element;

import javax.microedition.lcdui.Graphics;

/**
 * Filler element that paints a solid rectangle only when built with a color. It takes no keys or
 * events.
 */
public class Spacer extends Element {

	private boolean colored;
	private int color;

	public Spacer(int w, int h, int w2, int h2) {
		super(w, h, w2, h2, null);
	}

	public Spacer(int w, int color) {
		this(1, w, 0, 0, color);
	}

	public Spacer(int w, int h, int w2, int h2, int color) {
		this(w, h, w2, h2);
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
	 * Returning null means focus navigation never lands on a spacer.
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

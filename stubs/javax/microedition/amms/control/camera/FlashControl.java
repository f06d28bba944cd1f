package javax.microedition.amms.control.camera;

import javax.microedition.media.Control;

/**
 * Stand-in for JSR-234's (AMMS) FlashControl, which no registry serves: the members
 * NGTakeSnapshot calls. The camera stand-in offers it under getControl("FlashControl").
 */
public interface FlashControl extends Control {

	public static final int OFF = 1;
	public static final int AUTO = 2;

	public int getMode();

	public void setMode(int mode);
}

package javax.microedition.amms.control.imageeffect;

import javax.microedition.media.Control;

/**
 * Stand-in for JSR-234's (AMMS) ImageTransformControl, which no registry serves: the members
 * Calculation.resizeImage calls on the MediaProcessor stand-in.
 */
public interface ImageTransformControl extends Control {

	public void setTargetSize(int width, int height, int rotation);

	public void setEnforced(boolean enforced);

	public void setEnabled(boolean enabled);
}

package com.nokia.mid.ui;

/**
 * Stand-in for the Nokia UI API's DeviceControl, which no registry serves: setLights, as
 * BacklightControl calls it. The host has no light to switch, so it keeps the level the display
 * light (number 0) was last set to.
 */
public class DeviceControl {

	/** the display light's level, 0 (off) to 100 */
	private static int level;

	public static void setLights(int num, int level) {
		if (num != 0 || level < 0 || level > 100) {
			throw new IllegalArgumentException("light " + num + " level " + level);
		}
		DeviceControl.level = level;
	}
}

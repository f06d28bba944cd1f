/*
 * Plays a video Player and paints a control bar under the picture, holding a progress track with a
 * thumb, a time readout, a volume icon, a knob and level marks. The constructor loads images,
 * initializes the player on the camera canvas, reads its duration and sets the volume to unmuted
 * 100. updateLayout derives the bar geometry from the font height and the icon sizes. paint
 * re-reads the media time on each call and uses it for the time text, the thumb position and the
 * central play or pause glyph. keyReleased and doEvent start or stop playback through inherited
 * methods and report EVENT_STARTED or EVENT_STOPPED to the listener. playerUpdate hides the video
 * at end of media.
 */
package at.meldalin.app.gui.data;

import at.meldalin.app.gui.data.TextComponents.TextFormater;
import at.meldalin.framework.debug.Debug;
import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.Calculation;
import at.meldalin.framework.gui.core.GUIManager;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public class NGVideoPlayer extends NGPlayerManger {

	/**
	 * Command ids handled by doEvent.
	 */
	public static final int COMMAND_INITPLAYER = 10051;
	public static final int COMMAND_INITSCREEN = 10052;

	public static final int COMMAND_PLAY = 10053;
	public static final int COMMAND_STOP = 10054;

	/**
	 * Sent to the action listener when playback is started or stopped by a key, or when the media
	 * ends.
	 */
	public static final int EVENT_STARTED = 10055;
	public static final int EVENT_STOPPED = 10056;

	private VolumeControl volumeControl;

	private Image playActive;
	private Image playInactive;
	private Image thumbImage;
	private Image focusedPlayImage;
	private Image unfocusedPlayImage;
	private Image volumeActive;
	private Image volumeInactive;
	private Image volumeIcon;
	private Image scaledKnob;
	private Image knobImage;
	private int barWidth;
	private int barHeight;
	private int barLeft;
	private int barY;
	private int roundRectX;
	private int roundRectY;
	private int roundRectWidth;
	private int roundRectHeight;
	private String timeText;
	private int progressX;
	private int progressY;
	private int thumbWidth;
	private int thumbHeight;
	private int timeTextX;
	private int timeTextY;
	private int volumeIconX;
	private int volumeIconY;
	private int volumeIconHeight;
	private int volumeKnobX;
	private int volumeKnobY;
	private int knobWidth;
	private int knobHeight;
	private int volumeBarX;
	private int volumeBarY;
	private int volumeBarHeight;
	/**
	 * Both values are in microseconds, as Player returns them. duration may be
	 * Player.TIME_UNKNOWN.
	 */
	private long duration;
	private long mediaTime;

	private Image playgActive;
	private Image playgInactive;
	private Image pauseActive;
	private Image pauseInactive;

	public NGVideoPlayer(int sizetype, int size, int foreignsizetype, int foreignsize,
			ActionListener actionlistener, Player player) {
		super(sizetype, size, foreignsizetype, foreignsize, actionlistener, player);

		try {
			playInactive = Image.createImage(this.getClass()
					.getResourceAsStream("/play_inactive.png"));
			playActive = Image.createImage(this.getClass()
					.getResourceAsStream("/play_active.png"));
			volumeActive = Image.createImage(this.getClass()
					.getResourceAsStream("/volume_active15x20.png"));
			volumeInactive = Image.createImage(this.getClass()
					.getResourceAsStream("/volume_inactive15x20.png"));
			knobImage = Image.createImage(this.getClass().getResourceAsStream(
					"/volume_regler.png"));

			// If an earlier load throws, these images stay null, which is why paint checks them
			// before drawing.
			playgActive = Image.createImage("/playg_active.png");
			playgInactive = Image.createImage("/playg_inactive.png");
			pauseActive = Image.createImage("/pauseg_active.png");
			pauseInactive = Image.createImage("/pauseg_inactive.png");

		} catch (IOException e) {
			e.printStackTrace();
		}

		initializePlayer(GUIManager.getInstance().getCameraCanvas(), true);

		// player is dereferenced here without a check, so this constructor needs a non-null
		// Player, although paint handles null.
		duration = player.getDuration();
		mediaTime = player.getMediaTime();

		volumeControl = (VolumeControl) player.getControl("VolumeControl");
		if (volumeControl != null) {

			volumeControl.setMute(false);
			// 100 is the top of the VolumeControl level range.
			volumeControl.setLevel(100);
		}
	}

	public NGVideoPlayer(int size, ActionListener actionlistener, Player player) {
		this(GUIManager.SIZE_FIX, size, 0, 0, actionlistener, player);
	}

	protected final void updateLayout() {

		displayWidth = xsize;
		// The bar is the font height plus 6 px, and the video area takes the remaining height.
		displayHeight = ysize - (font.getHeight() + 6);

		barWidth = displayWidth;
		barHeight = font.getHeight() + 6;
		barLeft = 0;
		barY = displayHeight;

		// For a 240 px bar, wbar is 237, so roundRectX is 3 and the track is 79 wide. For a 20 px
		// bar, hbar is 8.
		int wbar = (int) (barWidth / 1.01);
		int hbar = (int) (barHeight / 2.5);

		roundRectX = barWidth - wbar;
		roundRectY = barY + (barHeight - hbar) / 2;
		roundRectWidth = wbar / 3;
		roundRectHeight = hbar;

		timeTextX = roundRectX + roundRectWidth + 5;
		timeTextY = barY + (barHeight - font.getHeight()) / 2;

		focusedPlayImage = playActive;
		unfocusedPlayImage = playInactive;

		// The thumb size comes from the active play image, and the thumb is centred vertically in
		// the bar.
		thumbWidth = focusedPlayImage.getWidth();
		thumbHeight = focusedPlayImage.getHeight();

		// Equals roundRectX, so a thumb offset of 0 sits at the track's left edge.
		progressX = barWidth - wbar;
		progressY = barY + (barHeight - thumbHeight) / 2;

		volumeBarHeight = barHeight / 2;
		volumeBarY = barY + (barHeight - volumeBarHeight) / 2;

		volumeIcon = volumeActive;
		volumeIconHeight = volumeIcon.getHeight();
		volumeIconY = barY + (barHeight - volumeIconHeight) / 2;

		// The knob is scaled to a square as tall as the bar, so volumeKnobY equals barY.
		knobWidth = barHeight;
		knobHeight = barHeight;
		scaledKnob = Calculation.scale(this.knobImage, this.knobWidth,
				this.knobHeight);
		volumeKnobY = barY + (barHeight - knobHeight) / 2;

		initializeScreen();
	}

	protected void paint(Graphics g, int ax, int ay) {

		int relx = x + ax;
		int rely = y + ay;

		int thumbX = 0;

		if (player != null) {
			// Refreshed on every paint, so the time text and the thumb follow playback.
			mediaTime = player.getMediaTime();

			g.setColor(0x000000);
			if (player.getState() != Player.STARTED) {
				g.fillRect(relx, rely, displayWidth, displayHeight);

				if (focus) {
					// At the start or the end of the media the play glyph is shown; otherwise the
					// pause glyph is shown. The glyph is centred on the whole element, not just
					// the video area.
					if (mediaTime == 0 || mediaTime == duration) {
						if (playgActive != null) {
							g.drawImage(playgActive, relx + xsize / 2, rely
									+ ysize / 2, Graphics.HCENTER
									| Graphics.VCENTER);
						}
					} else {
						if (pauseActive != null) {
							g.drawImage(pauseActive, relx + xsize / 2, rely
									+ ysize / 2, Graphics.HCENTER
									| Graphics.VCENTER);
						}
					}
				} else {
					if (mediaTime == 0 || mediaTime == duration) {
						if (playgInactive != null) {
							g.drawImage(playgInactive, relx + xsize / 2, rely
									+ ysize / 2, Graphics.HCENTER
									| Graphics.VCENTER);
						}
					} else {
						if (pauseInactive != null) {
							g.drawImage(pauseInactive, relx + xsize / 2, rely
									+ ysize / 2, Graphics.HCENTER
									| Graphics.VCENTER);
						}
					}
				}

			}
		}
		g.setFont(font);
		// Focus selects the bar colour and the active or inactive thumb and volume images.
		if (focus) {
			g.setColor(0x8ec8);
			thumbImage = focusedPlayImage;
			volumeIcon = volumeActive;

		} else {
			g.setColor(0xa1a1a1);

			thumbImage = unfocusedPlayImage;

			volumeIcon = volumeInactive;

		}
		g.fillRect(relx, rely + barY, barWidth, barHeight);

		g.setColor(0xffffff);

		// Shows remaining time, or the elapsed time while the duration is unknown.
		timeText = TextFormater.timeString(duration == Player.TIME_UNKNOWN ? mediaTime : duration
				- mediaTime);

		g.drawString(timeText, relx + timeTextX, rely + timeTextY,
				Graphics.LEFT | Graphics.TOP);

		g.drawRoundRect(relx + roundRectX, rely + roundRectY, roundRectWidth,
				roundRectHeight, 15, 15);

		// Laid out from the right edge: the level marks start 35 px in, and the knob and the icon
		// follow leftward with 5 px gaps. The icon position is computed from whichever icon was
		// just chosen.
		volumeBarX = this.xsize - 5 - 30;
		volumeKnobX = volumeBarX - scaledKnob.getWidth() - 5;
		g.drawImage(scaledKnob, relx + volumeKnobX, rely + volumeKnobY,
				Graphics.LEFT | Graphics.TOP);
		volumeIconX = volumeKnobX - volumeIcon.getWidth() - 5;
		g.drawImage(volumeIcon, relx + volumeIconX, rely + volumeIconY,
				Graphics.LEFT | Graphics.TOP);

		if (player != null) {
			if (volumeControl != null) {
				// i takes the values 0, 20, 40, 60 and 80, giving five marks 5 px apart. A mark is
				// a 2 px box while the level exceeds i. At level 50, the first three are boxes and
				// the last two are lines.
				int i = 0;
				while (i < 100) {
					if (i < volumeControl.getLevel()) {
						g.drawRect(relx + volumeBarX + i / 4, rely + volumeBarY,
								2, volumeBarHeight);
					} else {
						// level step not reached: thin vertical line
						g.drawLine(relx + volumeBarX + i / 4 + 1,
								rely + volumeBarY + 2, relx + volumeBarX + i / 4
										+ 1, rely + volumeBarY + volumeBarHeight
										- 2);
					}
					i += 20;
				}
			}

			// For TIME_UNKNOWN (-1) or durations under 100 µs, integer division gives 0, so the
			// thumb stays at the left.
			if (duration / 100 != 0) {

				// The first factor is a whole percentage, and the second is float pixels per
				// percent. For a 60 000 000 duration at 30 000 000 with a 79 px track and a 20 px
				// thumb, the result is 50 × 0.59 = 29.5, which truncates to 29.
				thumbX = (int) ((mediaTime / (duration / 100)) * ((roundRectWidth - thumbWidth) / 100f));

			}

			g.drawImage(thumbImage, relx + progressX + thumbX, rely + progressY,
					Graphics.LEFT | Graphics.TOP);

		} else {
			// Without a player, the video area is filled black after the bar has been drawn.
			g.setColor(0x000000);
			g.fillRect(relx, rely, displayWidth, displayHeight);

		}

	}

	public boolean keyRepeated(int keyCode) {

		return false;
	}

	/**
	 * FIRE toggles play and stop. RIGHT and LEFT change the volume by 20, and VolumeControl clamps
	 * the level to 0–100. UP and DOWN stop playback but still return false, so the key is reported
	 * unhandled.
	 */
	public boolean keyReleased(int keyCode) {
		boolean result = true;
		switch (keyCode) {
		case GUIManager.FIRE:
			// FIRE reads the player state without a null check.
			if (player.getState() != Player.STARTED) {
				startPlayer();
				if (actionlistener != null) {
					actionlistener.sendEvent(EVENT_STARTED);
				}
			} else {
				stopPlayer();
				if (actionlistener != null) {
					actionlistener.sendEvent(EVENT_STOPPED);
				}
			}
			break;
		case GUIManager.RIGHT:
			if (volumeControl != null) {
				volumeControl.setLevel(volumeControl.getLevel() + 20);
			}
			break;
		case GUIManager.LEFT:
			if (volumeControl != null) {
				volumeControl.setLevel(volumeControl.getLevel() - 20);
			}
			break;
		case GUIManager.UP:
		case GUIManager.DOWN:
			stopPlayer();
			if (actionlistener != null) {
				actionlistener.sendEvent(EVENT_STOPPED);
			}
			result = false;
		default:
			result = false;
		}
		return result;
	}

	public boolean keyPressed(int keyCode) {
		return false;
	}

	public boolean doEvent(int action) {
		// The superclass result is ignored; the return value only reports this class's own
		// commands.
		super.doEvent(action);
		boolean result = true;

		switch (action) {
		case NGVideoPlayer.COMMAND_INITPLAYER:
			// Repeats the player setup the constructor performs, on the same canvas.
			initializePlayer(GUIManager.getInstance().getCameraCanvas(), true);
			break;
		case NGVideoPlayer.COMMAND_INITSCREEN:
			initializeScreen();
			break;
		case NGVideoPlayer.COMMAND_PLAY:
			startPlayer();
			break;
		case NGVideoPlayer.COMMAND_STOP:
			stopPlayer();
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	public void playerUpdate(Player player, String event, Object eventData) {
		if (event.equals(PlayerListener.END_OF_MEDIA)) {
			// The listener gets the same EVENT_STOPPED that a manual stop sends.
			videoControl.setVisible(false);
			if (actionlistener != null) {
				actionlistener.sendEvent(EVENT_STOPPED);
			}
		} else if (event.equals(PlayerListener.ERROR)) {
			Debug.appenderror(" player " + eventData.toString());
		}
	}
}

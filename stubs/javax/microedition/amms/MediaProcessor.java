package javax.microedition.amms;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.microedition.amms.control.imageeffect.ImageTransformControl;
import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/**
 * Stand-in for JSR-234's (AMMS) MediaProcessor, which no registry serves: the members
 * Calculation.resizeImage calls, for the JPEG processor GlobalManager makes. complete() decodes
 * the input picture with javax.imageio, scales it to the ImageTransformControl's target size
 * while that control is enabled, and writes the result to the output as JPEG.
 */
public class MediaProcessor {

	static final String JPEG = "image/jpeg";

	private InputStream input;
	/** the bytes to read from input, -1 for all up to its end */
	private int inputLength;
	private OutputStream output;
	private final Transform transform = new Transform();

	MediaProcessor() {
	}

	public void setInput(InputStream input, int length) throws MediaException {
		if (input == null) {
			throw new IllegalArgumentException("no input");
		}
		this.input = input;
		this.inputLength = length;
	}

	public void setOutput(OutputStream output) {
		if (output == null) {
			throw new IllegalArgumentException("no output");
		}
		this.output = output;
	}

	public Control getControl(String type) {
		return ImageTransformControl.class.getName().equals(type) ? transform : null;
	}

	public void complete() throws MediaException {
		if (input == null || output == null) {
			throw new IllegalStateException("input and output must be set");
		}
		try {
			byte[] data;
			if (inputLength < 0) {
				ByteArrayOutputStream all = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = input.read(buffer)) != -1;) {
					all.write(buffer, 0, n);
				}
				data = all.toByteArray();
			} else {
				data = new byte[inputLength];
				new DataInputStream(input).readFully(data);
			}
			if (!transform.enabled) {
				output.write(data);
				return;
			}
			BufferedImage source = ImageIO.read(new ByteArrayInputStream(data));
			if (source == null) {
				throw new MediaException("input is no picture");
			}
			int width = transform.width > 0 ? transform.width : source.getWidth();
			int height = transform.height > 0 ? transform.height : source.getHeight();
			BufferedImage target = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = target.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(source, 0, 0, width, height, null);
			g.dispose();
			ImageIO.write(target, "jpeg", output);
		} catch (IOException e) {
			throw new MediaException(e.getMessage());
		}
	}

	/** scales the picture; it turns none, so only a rotation of 0 is taken */
	final class Transform implements ImageTransformControl {
		int width;
		int height;
		boolean enabled;

		public void setTargetSize(int width, int height, int rotation) {
			if (width <= 0 || height <= 0 || rotation != 0) {
				throw new IllegalArgumentException("target " + width + "x" + height + " turned " + rotation);
			}
			this.width = width;
			this.height = height;
		}

		/** this processor always applies its effect, so enforcing it changes nothing */
		public void setEnforced(boolean enforced) {
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}
	}
}

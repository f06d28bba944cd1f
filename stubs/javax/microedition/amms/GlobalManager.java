package javax.microedition.amms;

import javax.microedition.media.MediaException;

/**
 * Stand-in for JSR-234's (AMMS) GlobalManager, which no registry serves: the members
 * Calculation.resizeImage calls. It makes one kind of MediaProcessor, for JPEG pictures.
 */
public class GlobalManager {

	private GlobalManager() {
	}

	public static String[] getSupportedMediaProcessorInputTypes() {
		return new String[] { MediaProcessor.JPEG };
	}

	public static MediaProcessor createMediaProcessor(String inputType) throws MediaException {
		if (!MediaProcessor.JPEG.equals(inputType)) {
			throw new MediaException("no media processor for " + inputType);
		}
		return new MediaProcessor();
	}
}

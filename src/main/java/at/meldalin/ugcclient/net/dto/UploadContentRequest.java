package at.meldalin.ugcclient.net.dto;

import at.meldalin.netio.client.BasicRequest;
import at.meldalin.netio.common.MessageIO;
import at.meldalin.ugcclient.data.ContentObject;
import at.meldalin.ugcclient.net.NetworkManager;
import at.meldalin.ugcclient.net.UploadHandler;

import java.io.IOException;

/**
 * Announces an upload with its metadata. The server answers the upload id the chunks carry, and
 * the content goes to UploadHandler.sendContent with it, or to requestFailed when refused.
 */
public class UploadContentRequest extends BasicRequest {

	private UploadHandler handler;
	private ContentObject cOb;

	private String title;
	private String description;
	private String tags;
	private int accesslevel;
	private String mimetype;
	private int rotationangle;

	private int uploadId;

	public UploadContentRequest(ContentObject cOb, String title, String description, String tags,
			int accesslevel, String mimetype, int rotationangle, UploadHandler handler) {
		this.cOb = cOb;
		this.title = title;
		this.description = description;
		this.tags = tags;
		this.accesslevel = accesslevel;
		this.mimetype = mimetype;
		this.rotationangle = rotationangle;
		this.handler = handler;
		reqtype = NetworkManager.REQTYPE_UPLOADCONTENT;
	}

	public void sendData(MessageIO messageio) throws IOException {
		messageio.writeString(cOb.getFilename());
		messageio.writeString(title);
		messageio.writeString(description);
		messageio.writeString(tags);
		messageio.writeInt(accesslevel);
		messageio.writeString(mimetype);
		messageio.writeInt(rotationangle);
		messageio.writeInt((int) cOb.getSize());
	}

	public void receiveData(MessageIO messageio) throws IOException {
		// The upload id comes only with response code 2.
		if (respcode == 2) {
			uploadId = messageio.readInt();
		}
	}

	public void process() {
		if (respcode == 2)
			handler.sendContent(cOb, uploadId);
		else
			handler.requestFailed(cOb);
	}
}

package at.meldalin.ugcclient.data;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

/**
 * One picture or video picked for upload: its data (captured) or its file (chosen), and the
 * metadata the upload sends with it. type 1 is a photo, type 2 a video.
 */
public class ContentObject {

	private byte[] contentdata;
	private long lastmodified;
	private long size;
	private boolean mark;
	private int type;
	private String mimetype;
	private String path;
	private String title;
	private String description;
	private String tags = "";
	private int accesslevel;
	private int rotationangle;
	private boolean uploaded;
	private boolean isfailedcontent;

	/** true when the upload may show the photo's own thumbnail */
	public boolean thumbnailforphoto;
	/** slot of the UploadHandler's uploader table while this content is sent */
	public int bigobjectindex;
	/** the picture's embedded thumbnail once FileData has read it, else null */
	public Image thumbnail;

	public ContentObject() {
		// New content takes the access level the server named as default.
		accesslevel = at.meldalin.ugcclient.core.Configuration.configuration.defaultlevel;
	}

	/**
	 * The name part of the path; before a path is set, a name from the time and the mime type,
	 * e.g. 20091231_235959.jpg for image/jpeg.
	 */
	public String getFilename() {
		if (path != null)
			return path.substring(path.lastIndexOf('/') + 1);
		Calendar c = Calendar.getInstance();
		c.setTime(new java.util.Date(lastmodified));
		String ext = mimetype == null ? "" : mimetype.substring(mimetype.indexOf('/') + 1);
		if (ext.equals("jpeg"))
			ext = "jpg";
		else if (ext.equals("3gpp"))
			ext = "3gp";
		return c.get(Calendar.YEAR) + two(c.get(Calendar.MONTH) + 1) + two(c.get(Calendar.DAY_OF_MONTH)) + "_"
				+ two(c.get(Calendar.HOUR_OF_DAY)) + two(c.get(Calendar.MINUTE)) + two(c.get(Calendar.SECOND))
				+ "." + ext;
	}

	private static String two(int v) {
		return v < 10 ? "0" + v : "" + v;
	}

	/**
	 * The captured data when there is some, else the file at the path. The connection is closed
	 * at once; its stream stays readable until the uploader closes it.
	 */
	public InputStream getContentAsStream(FileData fileData) throws IOException {
		if (contentdata != null)
			return new ByteArrayInputStream(contentdata);
		FileConnection fc = (FileConnection) Connector.open(path, Connector.READ);
		InputStream in = fc.openInputStream();
		fc.close();
		return in;
	}

	public byte[] getContentdata() { return contentdata; }
	public void setContentdata(byte[] contentdata) { this.contentdata = contentdata; }
	public long getLastmodified() { return lastmodified; }
	public void setLastmodified(long lastmodified) { this.lastmodified = lastmodified; }
	public long getSize() { return size; }
	public void setSize(long size) { this.size = size; }
	public boolean isMark() { return mark; }
	public void setMark(boolean mark) { this.mark = mark; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public String getMimetype() { return mimetype; }
	public void setMimetype(String mimetype) { this.mimetype = mimetype; }
	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getTags() { return tags; }
	public int getAccesslevel() { return accesslevel; }
	public void setAccesslevel(int accesslevel) { this.accesslevel = accesslevel; }
	public int getRotationangle() { return rotationangle; }
	public boolean isUploaded() { return uploaded; }
	public void setUploaded(boolean uploaded) { this.uploaded = uploaded; }
	public boolean isIsfailedcontent() { return isfailedcontent; }
	public void setIsfailedcontent(boolean isfailedcontent) { this.isfailedcontent = isfailedcontent; }
}

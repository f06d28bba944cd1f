package javax.microedition.media.control;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/**
 * Stand-in for JSR-135's RecordControl (microemu-midp has none): the members the program calls.
 */
public interface RecordControl extends Control {

	public void setRecordStream(OutputStream stream);

	public int setRecordSizeLimit(int size) throws MediaException;

	public void startRecord();

	public void stopRecord();

	public void commit() throws IOException;

	public String getContentType();
}

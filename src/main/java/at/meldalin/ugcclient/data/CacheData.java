package at.meldalin.ugcclient.data;

import at.meldalin.framework.debug.Debug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * What the program keeps between runs, in three record stores: "config" holds the settings as
 * "key=value" records, "uploaded" the hash code of each path uploaded (an int a record), and
 * "failed" one record for each failed upload (see saveFailedContent).
 */
public class CacheData {

	private static final String CONFIG = "config";
	private static final String UPLOADED = "uploaded";
	private static final String FAILED = "failed";

	/**
	 * Stores a setting given as "key=value". A value stored before under the key is replaced.
	 */
	public static void addConfig(String entry) {
		int eq = entry.indexOf('=');
		changeconfig(entry.substring(0, eq), entry.substring(eq + 1));
	}

	/**
	 * Sets the value of the key, adding the key when it is not stored yet.
	 */
	public static void changeconfig(String key, String value) {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(CONFIG, true);
			byte[] entry = (key + "=" + value).getBytes();
			int id = findConfig(rs, key);
			if (id > 0)
				rs.setRecord(id, entry, 0, entry.length);
			else
				rs.addRecord(entry, 0, entry.length);
		} catch (Exception e) {
			Debug.appenderror(" changeconfig " + e.toString());
		} finally {
			close(rs);
		}
	}

	/**
	 * The value stored under the key, or null when there is none.
	 */
	public static String getConfig(String key) {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(CONFIG, true);
			int id = findConfig(rs, key);
			if (id > 0) {
				String entry = new String(rs.getRecord(id));
				return entry.substring(entry.indexOf('=') + 1);
			}
		} catch (Exception e) {
			Debug.appenderror(" getConfig " + e.toString());
		} finally {
			close(rs);
		}
		return null;
	}

	/** The id of the record holding the key, 0 when there is none. */
	private static int findConfig(RecordStore rs, String key) throws RecordStoreException {
		int found = 0;
		RecordEnumeration re = rs.enumerateRecords(null, null, false);
		while (found == 0 && re.hasNextElement()) {
			int id = re.nextRecordId();
			if (new String(rs.getRecord(id)).startsWith(key + "="))
				found = id;
		}
		re.destroy();
		return found;
	}

	/**
	 * Remembers a successful upload by the hash code of its path.
	 */
	public static void savePathHashcode(String path) {
		RecordStore rs = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			new DataOutputStream(bos).writeInt(path.hashCode());
			rs = RecordStore.openRecordStore(UPLOADED, true);
			rs.addRecord(bos.toByteArray(), 0, bos.size());
		} catch (Exception e) {
			Debug.appenderror(" savePath " + e.toString());
		} finally {
			close(rs);
		}
	}

	/**
	 * true when the file at the path was uploaded before (savePathHashcode).
	 */
	public static boolean existPathHashcode(String path) {
		boolean found = false;
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(UPLOADED, true);
			RecordEnumeration re = rs.enumerateRecords(null, null, false);
			while (!found && re.hasNextElement())
				found = new DataInputStream(new ByteArrayInputStream(re.nextRecord())).readInt() == path.hashCode();
			re.destroy();
		} catch (Exception e) {
			Debug.appenderror(" existPath " + e.toString());
		} finally {
			close(rs);
		}
		return found;
	}

	/**
	 * Keeps a failed upload so it can be sent again. The record holds the path, type, mime type,
	 * size, time, title, description and access level, then a flag and, when set, the length and
	 * bytes of the captured data (content chosen from a file is read from its path again). A record
	 * kept before for the same path is replaced.
	 */
	public static void saveFailedContent(ContentObject content) {
		deleteSuccessUpload(content.getPath());
		RecordStore rs = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeUTF(content.getPath());
			dos.writeInt(content.getType());
			dos.writeUTF(text(content.getMimetype()));
			dos.writeLong(content.getSize());
			dos.writeLong(content.getLastmodified());
			dos.writeUTF(text(content.getTitle()));
			dos.writeUTF(text(content.getDescription()));
			dos.writeInt(content.getAccesslevel());
			byte[] data = content.getContentdata();
			dos.writeBoolean(data != null);
			if (data != null) {
				dos.writeInt(data.length);
				dos.write(data);
			}
			rs = RecordStore.openRecordStore(FAILED, true);
			rs.addRecord(bos.toByteArray(), 0, bos.size());
		} catch (Exception e) {
			Debug.appenderror(" saveFailed " + e.toString());
		} finally {
			close(rs);
		}
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	/**
	 * The failed uploads kept by saveFailedContent, each marked as failed content.
	 */
	public static Vector getFailedContent() {
		Vector failed = new Vector();
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(FAILED, true);
			RecordEnumeration re = rs.enumerateRecords(null, null, false);
			while (re.hasNextElement()) {
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(re.nextRecord()));
				ContentObject content = new ContentObject();
				content.setPath(dis.readUTF());
				content.setType(dis.readInt());
				content.setMimetype(dis.readUTF());
				content.setSize(dis.readLong());
				content.setLastmodified(dis.readLong());
				content.setTitle(dis.readUTF());
				content.setDescription(dis.readUTF());
				content.setAccesslevel(dis.readInt());
				if (dis.readBoolean()) {
					byte[] data = new byte[dis.readInt()];
					dis.readFully(data);
					content.setContentdata(data);
				}
				content.setIsfailedcontent(true);
				failed.addElement(content);
			}
			re.destroy();
		} catch (Exception e) {
			Debug.appenderror(" getFailed " + e.toString());
		} finally {
			close(rs);
		}
		return failed;
	}

	/**
	 * true when failed uploads are kept.
	 */
	public static boolean existContent() {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(FAILED, true);
			return rs.getNumRecords() > 0;
		} catch (Exception e) {
			Debug.appenderror(" existContent " + e.toString());
		} finally {
			close(rs);
		}
		return false;
	}

	/**
	 * Drops the kept failed upload of the path once it was sent.
	 */
	public static void deleteSuccessUpload(String path) {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(FAILED, true);
			RecordEnumeration re = rs.enumerateRecords(null, null, false);
			while (re.hasNextElement()) {
				int id = re.nextRecordId();
				if (new DataInputStream(new ByteArrayInputStream(rs.getRecord(id))).readUTF().equals(path))
					rs.deleteRecord(id);
			}
			re.destroy();
		} catch (Exception e) {
			Debug.appenderror(" deleteSuccess " + e.toString());
		} finally {
			close(rs);
		}
	}

	/**
	 * Drops all kept failed uploads.
	 */
	public static void deleteAllFailedContent() {
		try {
			RecordStore.deleteRecordStore(FAILED);
		} catch (Exception e) {
			Debug.appenderror(" deleteAll " + e.toString());
		}
	}

	private static void close(RecordStore rs) {
		try {
			if (rs != null)
				rs.closeRecordStore();
		} catch (Exception e) {
			Debug.appenderror(" close " + e.toString());
		}
	}
}

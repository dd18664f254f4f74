// Stand-in for the J2ME javax.microedition.rms.RecordStore: one file per store under a base dir of the app.
package javax.microedition.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/** Record ids are 1-based positions; every change is written to the store's file at once. */
public class RecordStore {
	private static File baseDir;
	private final File file;
	private final Vector records = new Vector();

	private RecordStore(File file) {
		this.file = file;
	}

	public static void setBaseDir(File dir) {
		baseDir = dir;
	}

	public static synchronized RecordStore openRecordStore(String name, boolean create) throws RecordStoreException {
		// Each call makes a new object; J2ME returns the one already open.
		RecordStore rs = new RecordStore(new File(baseDir, name));
		if (rs.file.exists()) {
			try {
				DataInputStream in = new DataInputStream(new FileInputStream(rs.file));
				try {
					for (int n = in.readInt(); n > 0; n--) {
						byte[] data = new byte[in.readInt()];
						in.readFully(data);
						rs.records.addElement(data);
					}
				} finally {
					in.close();
				}
			} catch (IOException e) {
				throw new RecordStoreException(e.toString());
			}
		} else if (create) {
			rs.write();
		} else {
			throw new RecordStoreNotFoundException(name);
		}
		return rs;
	}

	private void write() throws RecordStoreException {
		synchronized (RecordStore.class) {
			try {
				baseDir.mkdirs();
				DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
				try {
					out.writeInt(records.size());
					for (int i = 0; i < records.size(); i++) {
						byte[] data = (byte[]) records.elementAt(i);
						out.writeInt(data.length);
						out.write(data);
					}
				} finally {
					out.close();
				}
			} catch (IOException e) {
				throw new RecordStoreException(e.toString());
			}
		}
	}

	public int getNumRecords() {
		return records.size();
	}

	public int addRecord(byte[] data, int offset, int length) throws RecordStoreException {
		byte[] copy = new byte[length];
		System.arraycopy(data, offset, copy, 0, length);
		records.addElement(copy);
		write();
		return records.size();
	}

	public void setRecord(int id, byte[] data, int offset, int length) throws RecordStoreException {
		checkId(id);
		byte[] copy = new byte[length];
		System.arraycopy(data, offset, copy, 0, length);
		records.setElementAt(copy, id - 1);
		write();
	}

	public byte[] getRecord(int id) throws RecordStoreException {
		checkId(id);
		// An empty record gives an empty array; J2ME gives null.
		return (byte[]) ((byte[]) records.elementAt(id - 1)).clone();
	}

	private void checkId(int id) throws RecordStoreException {
		if (id < 1 || id > records.size())
			throw new RecordStoreException("invalid record id " + id);
	}

	/** Changes are already in the file. */
	public void closeRecordStore() throws RecordStoreException {
	}
}

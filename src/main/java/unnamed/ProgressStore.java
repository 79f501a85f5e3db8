package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

/**
 * Whether the game was activated, kept in RMS as one record: the fee as a UTF string, "0" until
 * save is called.
 */
public class ProgressStore {
	public String getFee() {
		DataInputStream in = read("progress");
		try {
			return in == null ? "0" : in.readUTF();
		} catch (IOException e) {
			return "0";
		}
	}

	public void save(int fee) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			new DataOutputStream(bos).writeUTF(String.valueOf(fee));
		} catch (IOException e) {
			e.printStackTrace();
		}
		write("progress", bos.toByteArray());
	}

	/**
	 * The first record of the store, or null when the store has none.
	 */
	static DataInputStream read(String storeName) {
		try {
			RecordStore store = RecordStore.openRecordStore(storeName, true);
			byte[] data = store.getNumRecords() == 0 ? null : store.getRecord(1);
			store.closeRecordStore();
			return data == null ? null : new DataInputStream(new ByteArrayInputStream(data));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Adds the first record of the store, or overwrites it.
	 */
	static void write(String storeName, byte[] data) {
		try {
			RecordStore store = RecordStore.openRecordStore(storeName, true);
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

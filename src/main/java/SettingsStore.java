/*
 * Persists one int setting in the MIDP record store "FR_SettingsLow" and caches it in a static
 * one-element array. load must run before getValue or setValue, because it allocates that array.
 * It reads record 1 as four big-endian bytes, and setValue writes the same layout back.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class SettingsStore {
	private static int[] values;

	public static boolean load() {
		// A fresh array is made on every call, so after a failed load getValue returns 0.
		values = new int[1];
		try {
			RecordStore store = null;
			if ((store = RecordStore.openRecordStore(
					"FR_SettingsLow", false)) == null)
				return false;
			byte[] record = null;
			// The store is closed even when record 1 is missing.
			try {
				record = store.getRecord(1);
			} finally {
				store.closeRecordStore();
			}
			if (record == null)
				return false;
			// Any other length counts as unreadable; the store is deleted so that setValue
			// recreates it.
			if (record.length != 4) {
				RecordStore.deleteRecordStore("FR_SettingsLow");
				return false;
			}
			int offset = 0;
			// For example, bytes 00 00 01 2C decode to 300.
			for (int j = 0; j < 1; j++) {
				// big-endian int
				values[offset] = (((record[offset] & 0xFF) << 24)
						| ((record[(offset + 1)] & 0xFF) << 16)
						+ (((record[(offset + 2)] & 0xFF) << 8) + (record[(offset + 3)] & 0xFF)));
				offset += 4;
			}
			return true;
		} catch (RecordStoreFullException exception) {
			exception.printStackTrace();
		} catch (RecordStoreNotFoundException exception) {
            // A missing store just means nothing has been saved yet.
            return false;
		} catch (RecordStoreException exception) {
			exception.printStackTrace();
		}
		return false;
	}

	public static int getValue() {
		return values[0];
	}

	public static void setValue(int value) {
		values[0] = value;
		try {
			byte[] data = new byte[4];
			int offset = 0;
			for (int j = 0; j < 1; j++) {
				// 300 encodes to 00 00 01 2C, the layout load expects.
				data[offset] = ((byte) (values[offset] >> 24));
				data[(offset + 1)] = ((byte) (values[offset] >> 16));
				data[(offset + 2)] = ((byte) (values[offset] >> 8));
				data[(offset + 3)] = ((byte) values[offset]);
				offset += 4;
			}
			RecordStore store = null;
			if ((store = RecordStore.openRecordStore(
					"FR_SettingsLow", true)) != null) {
		        try {
		          // In a new store the first added record gets ID 1, which load reads.
		          if (store.getNumRecords() > 0) {
		            store.setRecord(1, data, 0, data.length);
		          } else {
		            store.addRecord(data, 0, data.length);
		          }
		        } finally {
		          store.closeRecordStore();
		        }
			}
		} catch (RecordStoreFullException exception) {
			exception.printStackTrace();
		} catch (RecordStoreNotFoundException exception) {
		} catch (RecordStoreException exception) {
			exception.printStackTrace();
		}
	}
}

package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps each value in a record store of its own, named by its key, so that it lasts from one start
 * to the next.
 */
final class PreferenceStore
{
    static String read(final String key) {
        try {
            final RecordStore store = RecordStore.openRecordStore(key, true);
            final String value = store.getNumRecords() > 0 ? new String(store.getRecord(1)) : "";
            store.closeRecordStore();
            return value;
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
            return "";
        }
    }

    static void write(final String key, final String value) {
        try {
            final RecordStore store = RecordStore.openRecordStore(key, true);
            final byte[] data = value.getBytes();
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }
}

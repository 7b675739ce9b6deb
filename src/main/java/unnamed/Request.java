package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * One saved value kept as the first record of the record store of the same name. Mode 0 opens it
 * for reading, mode 1 writes the given value.
 */
public final class Request {
    private RecordStore store;

    public Request(String name, int mode) {
        try {
            store = RecordStore.openRecordStore(name, mode == 1);
        } catch (Exception e) {
            store = null;
        }
    }

    public Request(String name, int mode, String value) {
        this(name, mode);
        try {
            byte[] data = value.getBytes("UTF-8");
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
        } catch (Exception e) {
        }
        close();
    }

    /**
     * Returns the saved value, or null when there is none.
     */
    public final String read() {
        try {
            return new String(store.getRecord(1), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public final void close() {
        try {
            store.closeRecordStore();
        } catch (Exception e) {
        }
        store = null;
    }
}

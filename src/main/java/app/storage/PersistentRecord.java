package app.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import unnamed.BundleManager;

/**
 * Generic RMS persistence utility that saves and loads a single Persistable object.
 * Manages a named record store slot for a given data object.
 */
public final class PersistentRecord {

	private String recordName;
	private Persistable data;
	private int recordId = -1;

	/** Constructs a PersistentRecord binding the given record store name to the given Persistable data. */
	public PersistentRecord(String recordName, Persistable data) {
		this.recordName = recordName;
		this.data = data;
	}

	/** Saves the current data to RMS, overwriting the first record. */
	public final void save() {
		RecordStore recordStore = null;
		try {
			recordId = (recordStore = BundleManager.rewriteOpenRecordStore2(recordName, false)).enumerateRecords(null, null, false).nextRecordId();
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
			data.write(dataOutputStream);
			recordStore.setRecord(recordId, byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.toByteArray().length);
			recordStore.closeRecordStore();
		} catch (Exception ex) {
		} finally {
			try {
				recordStore.closeRecordStore();
			} catch (Throwable exception) {
			}
		}
	}

	/** Loads data from RMS into the data object. Returns false if the record could not be read. */
	public final boolean load() {
		RecordStore recordStore = null;
		try {
			recordId = (recordStore = BundleManager.rewriteOpenRecordStore2(recordName, false)).enumerateRecords(null, null, false).nextRecordId();
			byte[] bs = recordStore.getRecord(recordId);
			DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(bs));
			data.read(dataInputStream);
			recordStore.closeRecordStore();
		} catch (Exception ex) {
			return false;
		} finally {
			try {
				recordStore.closeRecordStore();
			} catch (Throwable e) {
			}
		}
		return true;
	}

	/** Resets the record store by deleting and recreating with default values. */
	public final void reset() {
		try {
			RecordStore.deleteRecordStore(BundleManager.rewriteDeleteRecordStore2(recordName));
		} catch (Exception e) {
		}
		RecordStore recordStore = null;
		try {
			if ((recordStore = BundleManager.rewriteOpenRecordStore2(recordName, true)).getNumRecords() == 0) {
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
				data.writeDefault(dataOutputStream);
				recordId = recordStore.addRecord(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.toByteArray().length);
			}
			recordStore.closeRecordStore();
		} catch (Exception ex) {
		} finally {
			try {
				recordStore.closeRecordStore();
			} catch (Throwable exception) {
			}
		}
	}

	/** Permanently deletes this record store. Returns true on success. */
	public final boolean delete() {
		try {
			RecordStore.deleteRecordStore(BundleManager.rewriteDeleteRecordStore2(recordName));
		} catch (RecordStoreNotFoundException ex) {
		} catch (RecordStoreException e) {
			return false;
		}
		return true;
	}

	/** Checks whether this record store exists. */
	public final boolean exists() {
		RecordStore recordStore;
		try {
			recordStore = BundleManager.rewriteOpenRecordStore2(recordName, false);
		} catch (RecordStoreNotFoundException ex) {
			return false;
		} catch (Exception ex) {
			return true;
		}
		try {
			recordStore.closeRecordStore();
		} catch (Throwable exception) {
		}
		return true;
	}
}

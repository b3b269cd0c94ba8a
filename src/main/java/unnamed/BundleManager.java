package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Lets both MIDlets share one jar: the ...1 methods serve MIDlet 1 (unnamed.MainMidlet),
 * the ...2 methods MIDlet 2 (app.asset.GameMidlet). Each MIDlet's resources live under /1 or /2
 * and its record stores are named with a "1" or "2" prefix.
 */
public final class BundleManager {

	public static String rewriteResource1(String path) {
		return "/1" + path;
	}

	public static String rewriteResource2(String path) {
		return "/2" + path;
	}

	public static RecordStore rewriteOpenRecordStore1(String name, boolean create) throws RecordStoreException {
		return RecordStore.openRecordStore(rewriteDeleteRecordStore1(name), create);
	}

	public static RecordStore rewriteOpenRecordStore2(String name, boolean create) throws RecordStoreException {
		return RecordStore.openRecordStore(rewriteDeleteRecordStore2(name), create);
	}

	public static String rewriteDeleteRecordStore1(String name) {
		return "1" + name;
	}

	public static String rewriteDeleteRecordStore2(String name) {
		return "2" + name;
	}
}

/*
 * Saves and restores game progress in a record store that BundleManager opens for the typeStorage
 * key, holding one record. For key "B" the record is the canvas score followed by level as two
 * ints, and loadGame reads them back in that order. For key "A" an empty record is written and
 * nothing is read. canLoadGame reports whether the store opens and holds at least one record.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class SaveManager {
		/**
		 * Shared by every method and instance. It keeps its value after an explicit close, so the
		 * finally blocks can close an already closed store and ignore the error.
		 */
		private static RecordStore rs = null;
    public final void saveGame(String typeStorage) {
        System.out.println("saveGame() - in");
        // Deleting first leaves the store holding only the record written below. If the deletion
        // fails, the error is printed and saving continues.
        deleteSavedGame(typeStorage);
        try {
            rs = BundleManager.rewriteOpenRecordStore1(typeStorage, true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			// typeStorage is compared by reference, so a branch runs only when the caller passes
			// the same String object as the literal. Any other key gets an empty record.
			if (typeStorage=="B") {
				// ======== сохранение для объекта В
				System.out.println("saveGame(data) - in");
				try {
					// Field order must match loadGame, which reads score then level.
					dos.writeInt(MainMidlet.canvas.score);
					dos.writeInt(MainMidlet.canvas.level);
				} catch (Exception e) {
					System.out.println("Error saveGame: " + e);
				}
				System.out.println("saveGame(data) - out");
				// ============= сохранение для объекта В
			} else if (typeStorage == "A"){
				// ============= сохранение для объекта А		
				System.out.println("saveGame(data) - in");
				System.out.println("saveGame(data) - out");
				// ============= сохранение для объекта А
			}
			rs.addRecord(baos.toByteArray(), 0, baos.toByteArray().length);
			rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println(e.toString());
            // Any failure deletes the store again, so a failed save is not later reported by
            // canLoadGame.
            deleteSavedGame(typeStorage);
        } finally {
            if (rs != null) {
                try {
                    // rs is still non-null after the explicit close, so this close runs on success
                    // as well, and its exception is ignored.
                    rs.closeRecordStore();
                } catch (Exception e) {
                }
            }
        }
		System.out.println("saveGame() - out");
    }
    /**
     * удаляет хранилище сохранения typeStorage
     */
    private static void deleteSavedGame(String typeStorage) {
        System.out.println("deleteSavedGame(boolean) - in");
        try {
			RecordStore.deleteRecordStore(BundleManager.rewriteDeleteRecordStore1(typeStorage));
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        System.out.println("deleteSavedGame(boolean) - out");
    }
    /**
     * загрузка сохраненной игры
     */
	public final void loadGame(String typeStorage) {
		System.out.println("loadGame() - in");
		try {
			// Open the RecordStore
			rs = BundleManager.rewriteOpenRecordStore1(typeStorage, false);
			// Get the first record
			RecordEnumeration en = rs.enumerateRecords(null, null, false);
			// Reads whichever record the enumeration yields first. After saveGame the store holds
			// only one record.
			int recId = en.nextRecordId();
			byte[] data = rs.getRecord(recId);
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            if (typeStorage=="B") {
				// ==================== Начало восстановления игры В
				System.out.println("loadGame(data) - in");
				try {
					// If the record is too short, the error is printed, and any field already read
					// keeps its new value.
					MainMidlet.canvas.score = dis.readInt();
					MainMidlet.canvas.level = dis.readInt();
				} catch (Exception e) {
					System.out.println("error loadGame: " + e);
				}
				System.out.println("loadGame(data) - out");
            	// ================== Конец восстановления игры В
            } else if (typeStorage == "A"){
            	// ================== Начало восстановления игры А
            	System.out.println("loadGame(data) - in");
				System.out.println("loadGame(data) - out");
            		// ================== Конец восстановления игры А
			}
			
			// Close the RecordStore
			rs.closeRecordStore();
		} catch (Exception e) {
			// A missing store or an empty enumeration ends up here and leaves score and level
			// unchanged.
			System.out.println(e.toString());
		} finally {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Exception e) {
					
				}
			}
		}
		System.out.println("loadGame() - out");
	}
    /**
     * проверка на наличие сохраненной игры
     */
	public static boolean canLoadGame(String typeStorage) {
		System.out.println("canLoadGame() - in");
		try {
			// Open the RecordStore
			rs = BundleManager.rewriteOpenRecordStore1(typeStorage, false);
			
			RecordEnumeration en = rs.enumerateRecords(null, null, false);
			// True only when the store opens and holds at least one record. Any failure, including
			// a missing store, returns false.
			boolean b = en.numRecords() > 0;
			
			// Close the RecordStore
			rs.closeRecordStore();
			// Clearing rs stops the finally block from closing the store a second time.
			rs = null;
			
			System.gc();
			
			return b;
		} catch (Exception e) {
			return false;
		} finally {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Exception e) {
					
				}
			}
			rs = null;
			System.gc();
			System.out.println("canLoadGame() - out");
		}
	}
}

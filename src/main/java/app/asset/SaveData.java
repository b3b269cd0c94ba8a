/*
 * Keeps one PersistentRecord named game.conf, bound to a shared GameScene; openStore creates it
 * only on the first call.
 */
package app.asset;

import app.storage.PersistentRecord;
import game.GameScene;

public final class SaveData {
    public static PersistentRecord[] recordStores = new PersistentRecord[1];
    public static GameScene scene = new GameScene();

    public static void openStore() {
        if (SaveData.recordStores[0] != null) {
            return;
        }
        SaveData.recordStores[0] = new PersistentRecord("game.conf", scene);
    }
}

/*
 * Holds the sound table: resource paths, type bytes and flag bytes that the GameScreen constructor
 * passes together to SoundPlayer.load, where entries at the same index belong together, plus two
 * mutable sound index fields.
 */
package app.asset;

public final class GameConstants {
    public static int coinSound = 2;
    public static int hitSound = 4;
    public static final String[] soundFileNames = new String[]{
        "/menu.mid",
        "/coin2.wav",
        "/maxScore1.wav",
        "/naraz1.wav",
        "/raketa1loop.wav",
        "/roboradi2.wav",
        "/start1.wav",
        "/superBonus1loop.wav",
        "/vrtule1loop.wav"
    };
    public static final byte[] soundTypes = new byte[]{
        0,
        1,
        1,
        1,
        1,
        1,
        1,
        1,
        1
    };
    public static final byte[] soundFlags = new byte[]{
        4,
        4,
        1,
        1,
        1,
        1,
        1,
        1,
        1,
        1
    };
}
